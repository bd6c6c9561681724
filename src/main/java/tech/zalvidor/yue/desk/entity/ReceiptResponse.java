/*
 * Wraps one parsed receipt item with the reply's success flag and ids; items is a single object,
 * not a list, and is the only field with a getter.
 */
package tech.zalvidor.yue.desk.entity;

public class ReceiptResponse {
    private Boolean success;
    private String config_str;
    private String request_id;
    private ReceiptItemResponse items;

    public ReceiptItemResponse getItems() {
        return items;
    }

    @Override
    public String toString() {
        return "ReceiptResponse{" +
                "success=" + success +
                ", config_str='" + config_str + '\'' +
                ", request_id='" + request_id + '\'' +
                ", items=" + items +
                '}';
    }
}
