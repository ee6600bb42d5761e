package com.vivo.pay.base.secard.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The tag ("amount", "baseinfo", "transaction") that pairs a request method with its response method.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface CardTagReq {
    /**
     * Matched with Objects.equals, so it must spell the tag exactly.
     */
    String value();
}
