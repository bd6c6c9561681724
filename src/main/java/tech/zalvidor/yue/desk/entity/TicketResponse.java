/*
 * Outer wrapper whose words_result holds the single parsed ticket.
 */
package tech.zalvidor.yue.desk.entity;

public class TicketResponse {
    private TicketResult words_result;

    public TicketResult getWords_result() {
        return words_result;
    }
}
