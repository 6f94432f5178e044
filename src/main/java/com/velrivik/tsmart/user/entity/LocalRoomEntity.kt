/*
 * Mutable holder pairing a room name string with a boolean flag.
 */
package com.velrivik.tsmart.user.entity

class LocalRoomEntity {

    var mRoomName: String = ""

    var mSelector = false
}
