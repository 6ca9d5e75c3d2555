/*
 * Declares an empty class in the uil package with no fields or methods.
 */
package com.demo.uil;

public class getTime {
}
