/*
 * A plain field bag for one cashier order; pay reports its out_trade_no and amount.
 */
package com.quavizo.sdk.model;

/** An order for the platform's cashier. */
public class PayParams {
	public String extendsinfo;
	public String username;
	public String token;
	public int serverid;
	public int amount;
	public String role_id;
	public String role_name;
	public String product_name;
	public String servername;
	public String out_trade_no;
}
