/*
 * Stand-in for the BeeCloud SDK's BCBillOrder (cn.beecloud.entity), which no registry serves.
 * Written from the app's calls only: the fields of a bill that the app logs. The stand-in keeps
 * no bills, so a query never hands one out.
 */
package cn.beecloud.entity;

public class BCBillOrder {

    /**
     * Nothing in this stub ever sets these fields, so every getter returns null; the SDK fills
     * them from a fetched bill.
     */
    private String id;
    private String billNum;
    private Integer totalFee;
    private String channel;
    private String subChannel;
    private Boolean payResult;
    private String tradeNum;
    private Boolean revertResult;
    private Long createdTime;
    private String optional;
    private Boolean refundResult;
    private String messageDetail;

    public String getId() {
        return id;
    }

    public String getBillNum() {
        return billNum;
    }

    public Integer getTotalFee() {
        return totalFee;
    }

    public String getChannel() {
        return channel;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public Boolean getPayResult() {
        return payResult;
    }

    public String getTradeNum() {
        return tradeNum;
    }

    public Boolean getRevertResult() {
        return revertResult;
    }

    public Long getCreatedTime() {
        return createdTime;
    }

    public String getOptional() {
        return optional;
    }

    public Boolean getRefundResult() {
        return refundResult;
    }

    public String getMessageDetail() {
        return messageDetail;
    }
}
