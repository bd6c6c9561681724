/*
 * Carries the text fields of one ticket, all kept as strings, including the date and the fare, so
 * no parsing or validation happens here.
 */
package tech.zalvidor.yue.desk.entity;

public class TicketResult {
    private String log_id;
    private String ticket_num;
    private String starting_station;
    private String train_num;
    private String destination_station;
    private String date;
    private String ticket_rates;
    private String seat_category;
    private String name;

    /**
     * Lists all nine fields, including log_id, date, ticket_rates, seat_category and name, which
     * have no getters and are otherwise only visible here.
     */
    @Override
    public String toString() {
        return "TicketResult{" +
                "log_id='" + log_id + '\'' +
                ", ticket_num='" + ticket_num + '\'' +
                ", starting_station='" + starting_station + '\'' +
                ", train_num='" + train_num + '\'' +
                ", destination_station='" + destination_station + '\'' +
                ", date='" + date + '\'' +
                ", ticket_rates='" + ticket_rates + '\'' +
                ", seat_category='" + seat_category + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    /**
     * Only four getters exist, so code needing any other field must add one.
     */
    public String getTicket_num() {
        return ticket_num;
    }

    public String getStarting_station() {
        return starting_station;
    }

    public String getTrain_num() {
        return train_num;
    }

    public String getDestination_station() {
        return destination_station;
    }
}
