package com.fenrotix.auntserver.Data.Model;

/**
 * A balance record; no screen reads its fields.
 */
public class BalanceValue {
}
