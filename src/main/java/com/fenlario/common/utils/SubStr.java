/*
 * Splits fixed-shape strings at marker text: car info at "粤" into type and plate, falling back to
 * "暂无", and date-time text at its first space. A missing marker makes indexOf return -1, so
 * substring throws.
 */
package com.fenlario.common.utils;

public class SubStr {
    /**
     * 截取车型与牌照
     */

    public static String subCarTypeInfo(String carInfo){

        Boolean flag = carInfo.contains("粤");

        return  flag ? carInfo.substring(0,carInfo.indexOf("粤")) : carInfo.substring(0,carInfo.indexOf("暂无"));

    }


    public static String subCarLicense(String carInfo){

        Boolean flag = carInfo.contains("粤");

        return  flag ? carInfo.substring(carInfo.indexOf("粤")) : "暂无";

    }

    /**
     * 截取时间部分
     */

    public static String subOrderInfoTime(String time) {

        // Keeps the leading space, so "x 13:45" gives " 13:45".
        return time.substring(time.indexOf(" "));
    }

    /**
     * 截取年月日日期
     */

    public static String subDate(String time) {

        return time.substring(0, time.indexOf(" "));


    }
}
