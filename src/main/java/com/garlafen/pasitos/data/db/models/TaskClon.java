/*
 * Declares an empty class with no fields or methods.
 */
package com.garlafen.pasitos.data.db.models;

public class TaskClon{
}
