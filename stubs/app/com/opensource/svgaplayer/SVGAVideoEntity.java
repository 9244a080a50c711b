/*
 * Stand-in for the SVGA player's parsed animation (com.opensource.svgaplayer, not served): a
 * type only; the stand-in parser never makes one.
 */
package com.opensource.svgaplayer;

public class SVGAVideoEntity {
}
