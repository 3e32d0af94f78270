/*
 * Maps an order status code to its delivery-stage label.
 */
package xyz.belnenix.to.medicine.common;

public class OrderTrail {
	public static String getStatus(int status) {
		// Default label for any code outside 0 to 4 and -3.
		String statusString="下单";
		switch (status) {
		case 0:
			statusString = "已下单";
			break;
		case 1:
			statusString = "处理中";
			break;
		case 2:
			statusString = "派送中";
			break;
		case 3:
			statusString = "已送达";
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
