/*
 * Holds the error messages raised when input is missing, and the four SIM status codes that are
 * stored in simStatus, counted by the status query and mapped from imported text.
 */
package com.ai.bss.res.sim.constant;

public class ResSimConsts {
    //异常信息常量
    public static final String EXCEPTION_MSG_INVALID_PARAMENTER="参数为空！";
    public static final String EXCEPTION_MSG_REPETITIVE_ID="ID重复！";
    //业务常量
    //未激活
    public static final String INACTIVE="701022001";
    //激活
    public static final String ACTIVATED="701022002";
    //损坏
    public static final String DAMAGE="701022003";
    //注销
    public static final String CANCELLATION="701022004";
}
