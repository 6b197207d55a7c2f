package com.fenrotix.auntserver.Result;

/**
 * Call type of DataService.sign; SignActivity reads the answer with its own bean.
 */
public class SignResult extends BaseResult {
}
