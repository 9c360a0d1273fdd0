// Stand-in for the face recognition module's request parameters.
package com.w6s.face_bio_lib.requester

class FaceBioParams(type: Int, username: String?)
