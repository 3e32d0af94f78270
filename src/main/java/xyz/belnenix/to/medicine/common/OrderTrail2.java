/*
 * Maps an order status code to its payment and shipping stage label, using the same codes as
 * OrderTrail.
 */
package xyz.belnenix.to.medicine.common;

public class OrderTrail2 {
	public static String getStatus(int status) {
		// Returned for codes other than 0 to 4 and -3.
		String statusString="下单";
		switch (status) {
		case 0:
			statusString = "未付款";
			break;
		case 1:
			statusString = "已付款";
			break;
		case 2:
			statusString = "已发货";
			break;
		case 3:
			statusString = "完成";
			break;
		case 4:
			statusString = "已取消";
			break;
		case -3:
			statusString = "未处理";
			break;
		}
		return statusString;
	}
}
