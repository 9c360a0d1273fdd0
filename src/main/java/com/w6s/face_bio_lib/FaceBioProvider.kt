// Stand-in for the face recognition module's provider name: the face SDK is not part of this build.
package com.w6s.face_bio_lib

/**
 * The face service that takes the films, as the face module names it.
 */
class FaceBioProvider {
    val provider = "standin"
}
