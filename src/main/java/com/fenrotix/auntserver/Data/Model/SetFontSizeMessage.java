/*
 * Declares no fields or methods, so an instance carries only its type.
 */
package com.fenrotix.auntserver.Data.Model;

public class SetFontSizeMessage {
}
