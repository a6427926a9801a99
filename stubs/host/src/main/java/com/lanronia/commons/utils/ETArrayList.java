/*
 * Stand-in for the host modelling tool: the host's list type.
 */
package com.lanronia.commons.utils;

/**
 * The host's list type.
 */
public class ETArrayList<T> extends java.util.ArrayList<T> {
}
