/*
 * Stand-in fuer das AnchorLayout des Jigloo-GUI-Builders (CloudGarden), das nicht zu haben ist.
 * Legt jede Komponente nach ihrer AnchorConstraint in die Elternflaeche; ohne Anker gilt die bevorzugte Groesse.
 */
package com.cloudgarden.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager2;
import java.util.HashMap;
import java.util.Map;

public class AnchorLayout implements LayoutManager2 {

	private Map<Component, AnchorConstraint> constraints = new HashMap<Component, AnchorConstraint>();

	public void addLayoutComponent(Component comp, Object constraint) {
		if (constraint instanceof AnchorConstraint) {
			constraints.put(comp, (AnchorConstraint) constraint);
		}
	}

	public void addLayoutComponent(String name, Component comp) {
	}

	public void removeLayoutComponent(Component comp) {
		constraints.remove(comp);
	}

	public void layoutContainer(Container parent) {
		Insets in = parent.getInsets();
		int w = parent.getWidth() - in.left - in.right;
		int h = parent.getHeight() - in.top - in.bottom;
		for (Component c : parent.getComponents()) {
			AnchorConstraint ac = constraints.get(c);
			Dimension pref = c.getPreferredSize();
			if (ac == null) {
				c.setBounds(in.left, in.top, pref.width, pref.height);
				continue;
			}
			int x1 = position(ac.left, ac.leftType, w, false);
			int x2 = position(ac.right, ac.rightType, w, true);
			int y1 = position(ac.top, ac.topType, h, false);
			int y2 = position(ac.bottom, ac.bottomType, h, true);
			if (x1 < 0 && x2 < 0) {
				x1 = 0;
			}
			if (x1 < 0) {
				x1 = x2 - pref.width;
			}
			if (x2 < 0) {
				x2 = x1 + pref.width;
			}
			if (y1 < 0 && y2 < 0) {
				y1 = 0;
			}
			if (y1 < 0) {
				y1 = y2 - pref.height;
			}
			if (y2 < 0) {
				y2 = y1 + pref.height;
			}
			c.setBounds(in.left + x1, in.top + y1, Math.max(0, x2 - x1), Math.max(0, y2 - y1));
		}
	}

	// Lage einer Kante von links bzw. oben, -1 ohne Anker
	private int position(int value, int type, int size, boolean fromEnd) {
		if (type == AnchorConstraint.ANCHOR_REL) {
			return value * size / 1000;
		}
		if (type == AnchorConstraint.ANCHOR_ABS) {
			return fromEnd ? size - value : value;
		}
		return -1;
	}

	public Dimension preferredLayoutSize(Container parent) {
		Insets in = parent.getInsets();
		int w = 0;
		int h = 0;
		for (Component c : parent.getComponents()) {
			AnchorConstraint ac = constraints.get(c);
			Dimension pref = c.getPreferredSize();
			int cw = pref.width;
			int ch = pref.height;
			if (ac != null) {
				cw += (ac.leftType == AnchorConstraint.ANCHOR_ABS ? ac.left : 0) + (ac.rightType == AnchorConstraint.ANCHOR_ABS ? ac.right : 0);
				ch += (ac.topType == AnchorConstraint.ANCHOR_ABS ? ac.top : 0) + (ac.bottomType == AnchorConstraint.ANCHOR_ABS ? ac.bottom : 0);
			}
			w = Math.max(w, cw);
			h = Math.max(h, ch);
		}
		return new Dimension(w + in.left + in.right, h + in.top + in.bottom);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return new Dimension(0, 0);
	}

	public Dimension maximumLayoutSize(Container parent) {
		return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
	}

	public float getLayoutAlignmentX(Container parent) {
		return 0.5f;
	}

	public float getLayoutAlignmentY(Container parent) {
		return 0.5f;
	}

	public void invalidateLayout(Container parent) {
	}
}
