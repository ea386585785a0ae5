/*
 * Stand-in fuer die AnchorConstraint des Jigloo-GUI-Builders (CloudGarden), die nicht zu haben ist.
 * Haelt die vier Kanten und ihre Art: NONE (bevorzugte Groesse), REL (Anteil in 1/1000 der Elternflaeche),
 * ABS (Pixel Abstand von dieser Seite).
 */
package com.cloudgarden.layout;

public class AnchorConstraint {

	public static final int ANCHOR_NONE = 0;
	public static final int ANCHOR_REL = 1;
	public static final int ANCHOR_ABS = 2;

	public int top;
	public int right;
	public int bottom;
	public int left;
	public int topType;
	public int rightType;
	public int bottomType;
	public int leftType;

	public AnchorConstraint(int top, int right, int bottom, int left, int topType, int rightType, int bottomType, int leftType) {
		this.top = top;
		this.right = right;
		this.bottom = bottom;
		this.left = left;
		this.topType = topType;
		this.rightType = rightType;
		this.bottomType = bottomType;
		this.leftType = leftType;
	}
}
