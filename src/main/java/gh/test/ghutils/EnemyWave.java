/*
 * Holds one enemy wave: its origin, fire time and speed, plus per-bin arrays over GHUtils.MBINS
 * bins. updateStatus recomputes the active and passed flags and the hit time from the current time
 * and a given location. getHittedBin maps a point or bearing to a bin scaled by the maximum escape
 * angle. checkDanger weighs binrisks around a bin and can skip bins whose binshadow entry is set,
 * as GunBullets.calcShadow does. binrisks and avgrisk come from setRisks or setVirtDefault; until
 * one of them runs, checkDanger returns 0.
 */
package gh.test.ghutils;

import java.awt.geom.Point2D;

import robocode.Rules;
import robocode.util.Utils;

public class EnemyWave {
    public long fireTime;
    public double bulletVelocity;
    public double direction;
    public double HOTAngle;
    public int myVelocityBin;
    public int myNearWallBin;
    public int myAccelerationBin;
    public int myDistLast14Bin;
    public int attracBin = -1;
    public boolean trueWave = true;
    public Point2D.Double fireLocation;
    public double[] binrisks;
    public double avgrisk;
    public double[] binhitted;
    public int minimumBin;
    public int maximumBin;
    public double[] binshadow;
    private boolean activeWave;
    private boolean passedWave;
    private double maxEscAngle;
    private double hitTime;

    public EnemyWave() {
        activeWave = true;
        passedWave = false;
        fireLocation = new Point2D.Double();
        binrisks = new double[GHUtils.MBINS];
        binhitted = new double[GHUtils.MBINS];
        minimumBin = GHUtils.MBINS - 1;
        maximumBin = 0;
        binshadow = new double[GHUtils.MBINS];
    }

    public void updateStatus(long currentTime, Point2D.Double enemyLocation) {
        // The wave is active while its front, less one bot width, is short of the location's
        // distance from fireLocation. It is passed once the front exceeds 1.4 times that distance.
        // Between the two, both flags are false.
        activeWave = (getWaveDistance(currentTime) - GHUtils.BOTWIDTH) < fireLocation.distance(enemyLocation);
        passedWave = (getWaveDistance(currentTime) - GHUtils.BOTWIDTH) > fireLocation.distance(enemyLocation) * 1.4;
        hitTime = getWaveHitTime(enemyLocation);
        // A non-true wave reports a hit time 1000 ticks later than its geometry gives.
        if (!trueWave) {
            hitTime += 1000.0;
        }
    }

    private double maxEscAngle() {
        // bulletVelocity must be at least Rules.MAX_VELOCITY (8), or asin returns NaN. Example:
        // velocity 14 gives asin(8/14) ≈ 0.608 rad.
        return Math.asin(Rules.MAX_VELOCITY / bulletVelocity);
    }

    public double getWaveDistance(long currentTime) {
        return ((currentTime - fireTime) * bulletVelocity);
    }

    public double getHitTime() {
        return hitTime;
    }

    private double getWaveHitTime(Point2D.Double enemyLoc) {
        // Subtracting half a bot width gives the time the front reaches the near edge of a bot.
        // Example: 418 px at speed 14 gives fireTime + 400/14 ≈ fireTime + 28.6. The public
        // overload below uses the centre distance instead.
        double distance = enemyLoc.distance(fireLocation) - GHUtils.HALFBOTWIDTH;
        return fireTime + distance / bulletVelocity;
    }

    public double getWaveHitTime(Point2D.Double enemyLoc, boolean dummy) {
        double distance = enemyLoc.distance(fireLocation);
        return fireTime + distance / bulletVelocity;
    }

    public boolean checkActive() {
        return activeWave;
    }

    public boolean checkPassed() {
        return passedWave;
    }

    /**
     * risks must hold at least MBINS values. They are copied in, and avgrisk becomes their mean.
     */
    public void setRisks(double[] risks) {
        avgrisk = 0.0;
        for (int i = 0; i < GHUtils.MBINS; i++) {
            binrisks[i] = risks[i];
            avgrisk += binrisks[i];
        }
        avgrisk /= GHUtils.MBINS;
    }

    public void setVirtDefault() {
        // Builds a triangular profile: 10 at MMIDBIN, falling by 2 per bin to 2 at four bins away;
        // other bins keep their values. avgrisk is added to without being reset, so it is meant
        // for a fresh wave. On zeroed arrays it ends at 50/37 ≈ 1.35.
        bulletVelocity = 14.0;
        trueWave = false;
        binrisks[GHUtils.MMIDBIN] = 10.0;
        binrisks[GHUtils.MMIDBIN + 1] = binrisks[GHUtils.MMIDBIN - 1] = 8.0;
        binrisks[GHUtils.MMIDBIN + 2] = binrisks[GHUtils.MMIDBIN - 2] = 6.0;
        binrisks[GHUtils.MMIDBIN + 3] = binrisks[GHUtils.MMIDBIN - 3] = 4.0;
        binrisks[GHUtils.MMIDBIN + 4] = binrisks[GHUtils.MMIDBIN - 4] = 2.0;
        for (int i = 0; i < GHUtils.MBINS; i++) {
            avgrisk += binrisks[i];
        }
        avgrisk /= GHUtils.MBINS;
    }

    public int getHittedBin(Point2D.Double targetloc) {
        double angleOffset = GHUtils.doGetAngle(fireLocation, targetloc) - HOTAngle;
        // The ratio is clamped to ±2, so results span -18..54, beyond 0..36; callers must
        // range-check. Example: with direction 1, an offset equal to maxEscAngle gives bin 36, and
        // the negative offset gives bin 0.
        double ratio = Math.max(-2, Math.min(2, Utils.normalRelativeAngle(angleOffset) / maxEscAngle()));
        return (int)Math.round((GHUtils.MMIDBIN * (1 + (direction * ratio))));
    }

    /**
     * Here the argument is an absolute bearing and HOTAngle is subtracted inside; the mapping is
     * otherwise the same as above.
     */
    public int getHittedBin(double angleOffset) {
        double ratio = Math.max(-2, Math.min(2, Utils.normalRelativeAngle(angleOffset - HOTAngle) / maxEscAngle()));
        return (int)Math.round((GHUtils.MMIDBIN * (1 + (direction * ratio))));
    }

    /**
     * bin must be within 0..MBINS-1. Without shadows the weights always total 2.6: the bin counts
     * 1, neighbours 0.6 and 0.2. At an edge, 0.8 of the nearest bin stands in for the missing
     * side. A nonzero binshadow entry removes that bin's share. The result is relative to avgrisk,
     * or 0 when avgrisk is 0.
     */
    public double checkDanger(int bin, boolean shadowcheck) {
        double risks = 0.0;
        if (!shadowcheck) {
            risks += binrisks[bin];
            if (bin > 1) {
                risks += 0.6 * binrisks[bin - 1] + 0.2 * binrisks[bin - 2];
            } else if (bin > 0) {
                risks += 0.8 * binrisks[bin - 1];
            } else {
                risks += 0.8 * binrisks[bin];
            }
            if (bin < GHUtils.MBINS - 2) {
                risks += 0.6 * binrisks[bin + 1] + 0.2 * binrisks[bin + 2];
            } else if (bin < GHUtils.MBINS - 1) {
                risks += 0.8 * binrisks[bin + 1];
            } else {
                risks += 0.8 * binrisks[bin];
            }
        } else {
            if (binshadow[bin] == 0.0) {
                risks += binrisks[bin];
            }
            if (bin > 1) {
                if (binshadow[bin - 1] == 0.0) {
                    risks += 0.6 * binrisks[bin - 1];
                }
                if (binshadow[bin - 2] == 0.0) {
                    risks += 0.2 * binrisks[bin - 2];
                }
            } else if (bin > 0) {
                if (binshadow[bin - 1] == 0.0) {
                    risks += 0.8 * binrisks[bin - 1];
                }
            } else if (binshadow[bin] == 0.0) {
                risks += 0.8 * binrisks[bin];
            }
            if (bin < GHUtils.MBINS - 2) {
                if (binshadow[bin + 1] == 0.0) {
                    risks += 0.6 * binrisks[bin + 1];
                }
                if (binshadow[bin + 2] == 0.0) {
                    risks += 0.2 * binrisks[bin + 2];
                }
            } else if (bin < GHUtils.MBINS - 1) {
                if (binshadow[bin + 1] == 0.0) {
                    risks += 0.8 * binrisks[bin + 1];
                }
            } else if (binshadow[bin] == 0.0) {
                risks += 0.8 * binrisks[bin];
            }
        }
        // Example: with every bin at risk r and no shadows, this returns 2.6r / r = 2.6.
        return avgrisk > 0 ? risks / avgrisk : 0;
    }

}
