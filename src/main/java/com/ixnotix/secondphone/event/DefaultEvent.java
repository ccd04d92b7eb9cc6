/*
 * Empty event type with no fields, so it carries no data of its own.
 */
package com.ixnotix.secondphone.event;

public class DefaultEvent {
}
