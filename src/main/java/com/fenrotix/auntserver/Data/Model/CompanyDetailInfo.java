package com.fenrotix.auntserver.Data.Model;

/**
 * The company an aunt belongs to; no screen reads its fields.
 */
public class CompanyDetailInfo {
}
