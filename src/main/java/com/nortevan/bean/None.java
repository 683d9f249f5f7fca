package com.nortevan.bean;

/**
 * Result type of calls that return no data.
 */
public class None {
}
