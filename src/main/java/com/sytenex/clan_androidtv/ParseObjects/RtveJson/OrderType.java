/*
 * Order strings that sort by multimedia_date_emission, ascending or descending.
 */
package com.sytenex.clan_androidtv.ParseObjects.RtveJson;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface OrderType {

    public static final String ASC = "multimedia_date_emission,asc";
    public static final String DESC = "multimedia_date_emission,desc";

}
