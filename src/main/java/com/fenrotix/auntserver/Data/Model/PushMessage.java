/*
 * Declares an empty class: no fields, methods or behavior beyond Object.
 */
package com.fenrotix.auntserver.Data.Model;

public class PushMessage {
}
