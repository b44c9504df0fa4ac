/*
 * An empty class with no fields or methods, so an instance carries no data.
 */
package com.zentafen.winner.common.bean;

public class NoResultBean {
}
