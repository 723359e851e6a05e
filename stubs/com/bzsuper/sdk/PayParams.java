package com.bzsuper.sdk;

/** Stand-in for the host's order: what the game asks the channel to charge. */
public class PayParams {
	private String orderID, serverId, serverName, roleId, roleName, productName;
	private int roleLevel, price;

	public String getOrderID() { return orderID; }
	public void setOrderID(String orderID) { this.orderID = orderID; }
	public String getServerId() { return serverId; }
	public void setServerId(String serverId) { this.serverId = serverId; }
	public String getServerName() { return serverName; }
	public void setServerName(String serverName) { this.serverName = serverName; }
	public String getRoleId() { return roleId; }
	public void setRoleId(String roleId) { this.roleId = roleId; }
	public String getRoleName() { return roleName; }
	public void setRoleName(String roleName) { this.roleName = roleName; }
	public int getRoleLevel() { return roleLevel; }
	public void setRoleLevel(int roleLevel) { this.roleLevel = roleLevel; }
	public int getPrice() { return price; }
	public void setPrice(int price) { this.price = price; }
	public String getProductName() { return productName; }
	public void setProductName(String productName) { this.productName = productName; }
}
