/*
 * Holds no fields or methods; instances carry no data at all.
 */
package com.elviro.hataoo.models;

public class Cities {
}
