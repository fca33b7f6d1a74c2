/*
 * Declares an event type with no fields, so its instances carry no state.
 */
package com.garlafen.pasitos.data.events;

public class CompleteSyncEvent {

    public CompleteSyncEvent(){

    }
}
