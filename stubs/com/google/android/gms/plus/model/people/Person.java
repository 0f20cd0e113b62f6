// Stand-in for Google+ person (com.google.android.gms.plus.model.people.Person): toString() is the profile as JSON text.
package com.google.android.gms.plus.model.people;

/**
 * Empty, unlike the Google Play services Person, which declares getters such as getId().
 */
public interface Person {
}
