/*
 * Stand-in for Matisse's GlideEngine. The stand-in picks through the system picker, which draws
 * its own thumbnails, so the engine has nothing to do.
 */
package com.zhihu.matisse.engine.impl;

public class GlideEngine {
}
