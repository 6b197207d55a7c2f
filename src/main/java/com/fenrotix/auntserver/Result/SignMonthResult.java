package com.fenrotix.auntserver.Result;

/**
 * Call type of DataService.getSignMonth; SignActivity reads the answer with its own bean.
 */
public class SignMonthResult extends BaseResult {
}
