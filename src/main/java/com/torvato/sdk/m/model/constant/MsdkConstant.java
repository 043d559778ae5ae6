/*
 * Key names for the string maps the game hands to mUserPay (the PAY_ keys, describing a purchase)
 * and to the role hooks such as mRoleCreate (the SUBMIT_ keys, describing a role).
 */
package com.torvato.sdk.m.model.constant;

public class MsdkConstant {
    /**
     * The tests pass PAY_ORDER_CCH_DATA as JSON text, and expect a value that is not JSON to fail
     * the pay before it reaches the channel.
     */
    public static final String PAY_MONEY = "pay_money",
            PAY_ORDER_NAME = "pay_order_name",
            PAY_ORDER_EXTRA = "pay_order_extra",
            PAY_ROLE_ID = "pay_role_id",
            PAY_ROLE_NAME = "pay_role_name",
            PAY_ROLE_LEVEL = "pay_role_level",
            PAY_SERVER_ID = "pay_server_id",
            PAY_SERVER_NAME = "pay_server_name",
            PAY_ORDER_NO_M = "pay_order_no_m",
            PAY_ORDER_CCH_DATA = "pay_order_cch_data";

    public static final String SUBMIT_ROLE_ID = "submit_role_id",
            SUBMIT_ROLE_LEVEL = "submit_role_level",
            SUBMIT_ROLE_NAME = "submit_role_name",
            SUBMIT_SERVER_ID = "submit_server_id",
            SUBMIT_SERVER_NAME = "submit_server_name",
            SUBMIT_TIME_CREATE = "submit_time_create",
            SUBMIT_ROLE_VIP = "submit_role_vip",
            SUBMIT_ROLE_BALANCE = "submit_role_balance",
            SUBMIT_ROLE_PARTYNAME = "submit_role_partyname",
            SUBMIT_EXTRA = "submit_extra";
}
