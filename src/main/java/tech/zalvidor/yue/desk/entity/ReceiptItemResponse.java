/*
 * Holds the fields read from one receipt; Gson maps each JSON key given in @SerializedName onto
 * its private field, and only the card number is exposed through a getter.
 */
package tech.zalvidor.yue.desk.entity;

import com.google.gson.annotations.SerializedName;

public class ReceiptItemResponse {
    // JSON keys are the field labels as printed on the receipt
    @SerializedName("凭证号")
    private String voucherNum;
    @SerializedName("卡号")
    private String cardNum;
    @SerializedName("参考号")
    private String refNum;
    @SerializedName("日期时间")
    private String time;

    public String getCardNum() {
        return cardNum;
    }

    /**
     * Prints every field, including those without getters, so logs show the whole parsed receipt.
     */
    @Override
    public String toString() {
        return "ReceiptItemResponse{" +
                "voucherNum='" + voucherNum + '\'' +
                ", cardNum='" + cardNum + '\'' +
                ", refNum='" + refNum + '\'' +
                ", time='" + time + '\'' +
                '}';
    }
}
