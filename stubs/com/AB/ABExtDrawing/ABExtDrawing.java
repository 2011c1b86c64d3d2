// Stand-in for the ABExtDrawing B4A library: the app only constructs it.
package com.AB.ABExtDrawing;

public class ABExtDrawing {
}
