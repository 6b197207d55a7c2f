package com.fenrotix.auntserver.Data.Model;

/**
 * The order in progress; no screen reads its fields.
 */
public class IngOrder {
}
