/*
 * Empty model class: it declares no fields or methods.
 */
package com.fenrotix.auntserver.Data.Model;

public class HomeBaseValue {
}
