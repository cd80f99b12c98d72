/*
 * Empty class with no fields or methods.
 */
package com.ixmevia.doctor.activity;

public class FindMessageBean {

}
