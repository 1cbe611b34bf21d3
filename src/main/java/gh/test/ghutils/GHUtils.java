/*
 * Shared constants, battlefield state and geometry helpers. Angles follow the Robocode convention
 * of 0 pointing along +y and turning clockwise, which is why doProjectPos uses sin for x and cos
 * for y, and doGetAngle calls atan2(dx, dy). moveField stays null until setBattleFieldSize runs,
 * so wallSmoothing needs that call first.
 */
package gh.test.ghutils;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;

import robocode.AdvancedRobot;
import robocode.Rules;
import robocode.util.Utils;

/**
 *         This holds utility function shared by also several classes.
**/

public class GHUtils {

	public static final double BOTWIDTH = 36;
	public static final double HALFBOTWIDTH = 18;
	public static final double WALLMARGIN = 18;
	public static final double BLINDMANSTICK = 130;

	public static final int MBINS = 37;
	public static final int MMIDBIN = 18;
	public static final int MVELSEG = 3;
	public static final int MWALLSEG = 5;
	public static final int MACCSEG = 5;
	public static final int MDL14SEG = 4;

	public static final int GBINS = 73;
	public static final int GMIDBIN = 36;
	public static final int GACCSEG = 6;
	public static final int GVELSEG = 3;
	public static final int GWALLSEG = 6;
	public static final int GDL14SEG = 4;

	public static double battleFieldWidth = 800;
	public static double battleFieldHeight = 600;
	/**
	 * The rounded rectangle is inset WALLMARGIN on each side, with 50 px corner arcs; fireField is
	 * the same inset without rounding.
	 */
	public static RoundRectangle2D.Double moveField;
	public static Rectangle2D.Double fireField;
	public static double gunCoolingRate = 0.1;
	public static double roundNumber = 0;

	public static Point2D.Double doProjectPos(Point2D.Double sourcePos, double angle, double length) {
		return new Point2D.Double(sourcePos.x + length * Math.sin(angle), sourcePos.y + length * Math.cos(angle));
	}

	public static double doGetAngle (Point2D.Double from, Point2D.Double to) {
		return Math.atan2(to.x - from.x, to.y - from.y);
	}

	public static double getEstNextSpeed(double speed, double lastSpeed) {
		// Extrapolates the last change, capped at ±2 per tick, then clamps to ±MAX_VELOCITY.
		// Example: speed 6 and last 3 give 6 + 2 = 8; speed -7 and last -4 give -9, clamped to -8.
		return Math.max(-Rules.MAX_VELOCITY, Math.min(Rules.MAX_VELOCITY, speed + Math.max(-2.0, Math.min(2.0, speed - lastSpeed))));
	}

	public static void setBackAsFront(AdvancedRobot robbie, double goAngle, int dist) {
		double angle = Utils.normalRelativeAngle(goAngle - TickState.getHeading(0));
		// atan(tan) folds the turn into (-π/2, π/2). When folding changed it, the robot drives
		// backwards. Example: angle 2.5 becomes about -0.64, so it turns -0.64 and moves -130.
		// dist 0 stops movement but still turns.
		double mangle = Math.atan(Math.tan(angle));
		robbie.setTurnRightRadians(mangle);
		if (dist==0) {
			robbie.setAhead(0.0);
		} else {
			robbie.setAhead((angle==mangle ? 1 : -1)*BLINDMANSTICK);
		}
	}

	public static double wallSmoothing(Point2D.Double botLocation, double angle) {
		double oRotate=0;

		// Tries clockwise, then counterclockwise, in π/72 steps until the point 130 px ahead lies
		// inside moveField; at equal rotation, clockwise wins. If nothing fits, it returns about
		// angle + π.
		while(oRotate < Math.PI) {
			Point2D.Double aheadCw = doProjectPos(botLocation, angle + oRotate,  BLINDMANSTICK);
			if (moveField.contains(aheadCw)) {
				return angle + oRotate;
			}
			Point2D.Double aheadCcw = doProjectPos(botLocation, angle - oRotate,  BLINDMANSTICK);
			if (moveField.contains(aheadCcw)) {
				return angle - oRotate;
			}
			oRotate+=Math.PI/72;
		}
		return(angle + oRotate);
	}

	public static void setBattleFieldSize(double w, double h) {
		battleFieldWidth = w;
		battleFieldHeight = h;
		moveField = new RoundRectangle2D.Double(WALLMARGIN, WALLMARGIN, battleFieldWidth - WALLMARGIN * 2, battleFieldHeight - WALLMARGIN * 2, 50, 50);
		fireField = new Rectangle2D.Double(WALLMARGIN, WALLMARGIN, battleFieldWidth - WALLMARGIN * 2, battleFieldHeight - WALLMARGIN * 2);
	}

	public static void setGunCoolingRate(double coolrate) {
		gunCoolingRate = coolrate;
	}

	public static void setRoundNumber(int roundno) {
		// Stored one-based: round 0 becomes 1.
		roundNumber = roundno + 1;
	}

}
