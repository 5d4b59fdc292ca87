// Stand-in for RongCloud's MessageContent, the base of custom message types.
package io.rong.imlib.model;

public abstract class MessageContent {
}
