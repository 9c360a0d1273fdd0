// Stand-in for DoraemonKit's AbstractKit (the DoraemonKit developer tool panel is not served by Maven Central).
package com.didichuxing.doraemonkit.kit;

public abstract class AbstractKit {
}
