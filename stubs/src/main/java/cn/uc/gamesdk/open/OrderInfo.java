// Stand-in for the UC game SDK public API (an outside sign-in and billing SDK, not to be had here).
package cn.uc.gamesdk.open;

/** The order that pay reports with events 7 (created) and 8 (payer left). */
public class OrderInfo {
    private final String orderId;
    private final float orderAmount;
    private final int payWay;

    public OrderInfo(String orderId, float orderAmount, int payWay) {
        this.orderId = orderId;
        this.orderAmount = orderAmount;
        this.payWay = payWay;
    }

    public String getOrderId() {
        return orderId;
    }

    public float getOrderAmount() {
        return orderAmount;
    }

    public int getPayWay() {
        return payWay;
    }
}
