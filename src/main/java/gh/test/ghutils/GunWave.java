/*
 * Tracks one wave from the robot's own virtual gun across GHUtils.GBINS bins. It records the range
 * of bins whose angles the enemy's 36 px box touched as the wave swept over it. wavepasscheck is
 * called per tick and reads TickState's time and enemy position. It returns true once the front is
 * 40 px past the enemy centre; from three ticks of travel before the centre until then, it widens
 * minimumBin and maximumBin. fireLocation, HOTAngle, direction, maxEscAngle and bulletVelocity
 * must be set first.
 */
package gh.test.ghutils;

import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import robocode.util.Utils;

/**
 * This holds the information about the virtual stat gun wave fired by me.
 *
 */

public class GunWave {
	public int fireTime;
	public boolean bulletWave;
	public double bulletVelocity, maxEscAngle;
	public Point2D.Double pposcw = new Point2D.Double();
	public Point2D.Double pposccw = new Point2D.Double();

	public Point2D.Double fireLocation = new Point2D.Double();
	public double HOTAngle;
	public double direction;
	public int accelerationBin;
	public int vlateralBin;
	public int wallProxBin;
	public int dist14Bin;
	private int minimumBin;
	private int maximumBin;
	public int hittedBin;
	public int bestGun;
	public int[] gunBin = new int[9];
	public ArrayList<Point2D.Double> pntcw = new ArrayList<Point2D.Double>();
	public ArrayList<Point2D.Double> pntccw = new ArrayList<Point2D.Double>();

	public GunWave() {
		minimumBin = GHUtils.GBINS - 1;
		maximumBin = 0;
		hittedBin = -1;
	}

	public boolean wavepasscheck() {
		Line2D.Double wavesegment = new Line2D.Double();
		double d = bulletVelocity * (TickState.currTime - fireTime);
		if (d > fireLocation.distance(TickState.getEnemyPos()) + 40.0) {
			return true;
		} else if (d > fireLocation.distance(TickState.getEnemyPos()) - 3 * bulletVelocity) {
			Rectangle2D.Double botRec = new Rectangle2D.Double(TickState.getEnemyPos().getX() - GHUtils.HALFBOTWIDTH, TickState.getEnemyPos().getY() - GHUtils.HALFBOTWIDTH, GHUtils.BOTWIDTH, GHUtils.BOTWIDTH);
			int besti;
			// A maximumBin of 0 means nothing has been recorded yet, so the scan starts at the
			// enemy-centre bin. Later ticks widen outward from the stored bounds.
			if (maximumBin == 0) {
				besti = getHittedBin(TickState.getEnemyPos());
			} else {
				besti = minimumBin;
			}
			double angle;
			// widen the covered bin range while the wave segment still touches the enemy
			for (int i = besti; i >= 0; i--) {
				// Maps bins linearly to offsets from -maxEscAngle to +maxEscAngle (times
				// direction): bin 36 is HOTAngle, and bin 54 is half of maxEscAngle.
				angle = direction * ((i - (GHUtils.GBINS - 1) / 2.0) / ((GHUtils.GBINS - 1) / 2.0)) * maxEscAngle;
				angle = Utils.normalRelativeAngle(HOTAngle + angle);
				// The radial segment covers the band from d to d + bulletVelocity that the wave
				// sweeps this tick.
				wavesegment.setLine(GHUtils.doProjectPos(fireLocation, angle, d), GHUtils.doProjectPos(fireLocation, angle, d + bulletVelocity));
				if (!wavesegment.intersects(botRec)) {
					break;
				}
				minimumBin = i;
			}
			if (maximumBin != 0) {
				besti = maximumBin;
			}
			for (int i = besti; i < GHUtils.GBINS; i++) {
				angle = direction * ((i - (GHUtils.GBINS - 1) / 2.0) / ((GHUtils.GBINS - 1) / 2.0)) * maxEscAngle;
				angle = Utils.normalRelativeAngle(HOTAngle + angle);
				wavesegment.setLine(GHUtils.doProjectPos(fireLocation, angle, d), GHUtils.doProjectPos(fireLocation, angle, d + bulletVelocity));
				if (!wavesegment.intersects(botRec)) {
					break;
				}
				maximumBin = i;
			}
		}
		return false;
	}

	public int getHittedBin(Point2D.Double targetloc) {
		double angleOffset = GHUtils.doGetAngle(fireLocation, targetloc) - HOTAngle;
		// Unlike EnemyWave, the ratio is clamped to ±1, so the result stays within 0..72.
		double ratio = Math.max(-1, Math.min(1, Utils.normalRelativeAngle(angleOffset) / maxEscAngle));
		return (int)Math.round((((GHUtils.GBINS - 1) / 2.0) * (1 + (direction * ratio))));
	}

	public int getminbin() {
		return (Math.max(0, minimumBin));
	}

	public int getmaxbin() {
		return (Math.min(maximumBin, GHUtils.GBINS - 1));
	}
}
