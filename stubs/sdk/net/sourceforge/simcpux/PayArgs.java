// Stand-in for the WeChat pay sample's PayArgs: the order a payment is asked for.
package net.sourceforge.simcpux;

public class PayArgs {

	private String total_fee;
	private String out_trade_no;
	private String body;

	public String getTotal_fee() {
		return total_fee;
	}

	public void setTotal_fee(String total_fee) {
		this.total_fee = total_fee;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}
}
