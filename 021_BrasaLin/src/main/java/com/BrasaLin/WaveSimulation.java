/*
 * Simulates a 3D scalar wave on a Grid3D by explicit finite-difference time stepping, with the
 * edges damped by per-axis taper profiles and a point source driven by a pulse function. Callers
 * must set up in order: initDampingProfile sizes the three taper arrays to the grid, and propagate
 * throws if their lengths differ. Next, placeSource resets the clock, picks the source cell and
 * zeroes the working arrays. Then propagate repeatedly runs stepBoundaries and advances
 * currentTime. The grid's arrays are fetched by name from the static keys table, and each step
 * rotates them in place, so the time levels carry over between calls.
 */
package com.BrasaLin;

public class WaveSimulation {

protected int gridSizeX;
protected int gridSizeY;
protected int gridSizeZ;
protected float[] taperX = new float[2];
protected float[] taperZ = new float[2];
protected float[] taperY = new float[2];
protected double damping = 0.9 ;
protected double pulseCenter = 0.02 ;
protected double timeStep = 0.00025;
/**
 * Simulation clock in timeStep units; placeSource resets it, propagate advances it one timeStep
 * per iteration, and stepBoundaries reads it to evaluate the pulse.
 */
public double currentTime;
protected int sourceX;
protected int sourceZ;
protected int sourceY;
/**
 * Counts ricker calls across all instances; stepBoundaries adds two per step.
 */
protected static long pulseCount = 0;


public void placeSource(Grid3D grid, double src_x, double src_y, double src_z, double fq) {
try {

int xdim = grid.sizeX();
int zdim = grid.sizeZ();
int ydim = grid.sizeY();
double x = src_x - grid.originX();
double y = src_y - grid.originY();
double z = src_z - grid.originZ();


currentTime = 0.0;
// Replaces the default step, so fq scales it directly: fq = 0.5 gives 0.0005.
timeStep = 0.001 * fq ;


// Rounds the offset to the nearest index and clamps it into [0, dim-1]: with offset 12.6 and
// spacing 5, 2.52 + 0.5 = 3.02 truncates to 3. Negative offsets truncate toward zero and then
// clamp to 0.
sourceX = (int) (0.5 + x / grid.spacing());
sourceX=Math.max(0,sourceX);
sourceX=Math.min(xdim-1,sourceX);
sourceZ = (int) (0.5 + z / grid.spacing());
sourceZ=Math.max(0,sourceZ);
sourceZ=Math.min(zdim-1,sourceZ);
sourceY = (int) (0.5 + y / grid.spacing());
sourceY=Math.max(0,sourceY);
sourceY=Math.min(ydim-1,sourceY);


// Zeroes the three arrays that stepBoundaries rotates, so a run starts from rest.
grid.fill(keys[0], 0.0F);
grid.fill(keys[10], 0.0F);
grid.fill(keys[11], 0.0F);


grid.getField(keys[6]);

} catch (Exception err) {
err.printStackTrace();
}
}


public void propagate(Grid3D wavefield, double timeSecs) throws Exception {
try {

int xdim = wavefield.sizeX();
int zdim = wavefield.sizeZ();
int ydim = wavefield.sizeY();

wavefield.getField(keys[4]);
wavefield.getField(keys[0]);
wavefield.getField(keys[2]);

// Tapers are indexed per grid cell, so initDampingProfile must first run on a grid of this size;
// the default two-element arrays fail this check.
if(!((xdim == taperX.length))) {
throw new Exception(keys[3]);
}
if(!((zdim == taperZ.length))) {
throw new Exception(keys[1]);
}
if(!((ydim == taperY.length))) {
throw new Exception(keys[1]);
}


// With timeStep 0.0005 and timeSecs 50, 0.05 / 0.0005 gives about 100 steps; the cast truncates,
// dropping any fractional step.
int nt = (int) (0.001 * timeSecs / timeStep);


for (int i_t = 0; i_t < nt; i_t++) {

stepBoundaries(wavefield);


currentTime += timeStep;
}

} catch (Exception err) {
err.printStackTrace();
// Rethrows after printing, so callers still see the failure.
throw(err);

}
}


public void stepInterior(Grid3D u) {
try {

int xLen = u.sizeX();
int zLen = u.sizeZ();
int yLen = u.sizeY();
double spat = u.spacing();


float[][][] curField = u.getField(keys[9]);
float[][][] prevField = u.getField(keys[2]);
float[][][] tempField = u.getField(keys[8]);
float[][][] prevStep = u.getField(keys[0]);
float[][][] vel = u.getField(keys[6]);
u.getField(keys[5]);
u.getField(keys[7]);
float maxVal = 0;

for (int ix = 0; ix < xLen; ix++) {
for (int iz = 0; iz < zLen; iz++) {
for (int iy = 0; iy < yLen; iy++) {


// Product of the three tapers: 1 in the interior and smaller inside tapered bands.
float damp = taperX[ix] * taperZ[iz] * taperY[iy];


tempField[ix][iy][iz] = prevField[ix][iy][iz];
prevField[ix][iy][iz] = damp * curField[ix][iy][iz];


maxVal = Math.max(maxVal, Math.abs(prevField[ix][iy][iz]));
}
}
}


double timeRatio = timeStep / spat;
for (int ix = 2; ix < xLen - 2; ix++) {
for (int iz = 2; iz < zLen - 2; iz++) {
for (int iy = 2; iy < yLen - 2; iy++) {


float c = vel[ix][iy][iz];
// Leapfrog form using second differences along x and z only, each taken from both prevStep and
// prevField, with the sum weighted by 0.5.
curField[ix][iy][iz] = (float) (2 * prevField[ix][iy][iz] - tempField[ix][iy][iz]
+ c * c * timeRatio * timeRatio
* (2 * (0.25F - 0F) * (prevStep[ix + 1][iy][iz] - 2 * prevStep[ix][iy][iz]
+ prevStep[ix - 1][iy][iz] + prevField[ix + 1][iy][iz] - 2 * prevField[ix][iy][iz]
+ prevField[ix - 1][iy][iz] + prevStep[ix][iy][iz + 1] - 2 * prevStep[ix][iy][iz]
+ prevStep[ix][iy][iz - 1] + prevField[ix][iy][iz + 1] - 2 * prevField[ix][iy][iz]
+ prevField[ix][iy][iz - 1])));
}
}
}

} catch (Exception err) {
err.printStackTrace();
}
}


public void initDampingProfile(Grid3D wavefield, int taperSize, double decayRate) {
try {
int xdim = wavefield.sizeX();
int zdim = wavefield.sizeZ();
int ydim = wavefield.sizeY();

// Reallocates only when the size changes, so repeated calls on the same grid overwrite the
// existing arrays.
if (taperX.length != xdim) taperX = new float[xdim];

if (taperZ.length != zdim) taperZ = new float[zdim];

if (taperY.length != ydim) taperY = new float[ydim];


float minVal = 1 - 0.0005F;
// Only the low end of the z axis is tapered
for (int i = 0; i < zdim; i++) {
taperZ[i] = 1;

if (i < taperSize) {
// Gaussian falloff by distance from the band's inner edge: with taperSize 3 and decayRate 0.5, i =
// 0 gives exp(-2.25) ≈ 0.105 and i = 2 gives exp(-0.25) ≈ 0.78.
double dist = decayRate * (taperSize - i);
taperZ[i] = (float) (Math.exp(-dist * dist));
}
}
for (int i = 0; i < xdim; i++) {
taperX[i] = 1;

if (i < taperSize) {
double dist = decayRate * (taperSize - i);
taperX[i] = (float) (Math.exp(-dist * dist));
}
// Mirrors the low end: i = xdim - taperSize gets distance 1 and the last cell gets distance
// taperSize. If taperSize exceeds half the axis, this branch overwrites the low-end value.
if (i >= xdim - taperSize) {
double dist = decayRate * (i - (xdim - taperSize - 1));
taperX[i] = (float) (Math.exp(-dist * dist));
}
}
for (int j = 0; j < ydim; j++) {
taperY[j] = 1;

if (j < taperSize) {
double dist = decayRate * (taperSize - j);
taperY[j] = (float) (Math.exp(-dist * dist));
}
if (j >= ydim - taperSize) {
double dist = decayRate * (j - (ydim - taperSize - 1));
taperY[j] = (float) (Math.exp(-dist * dist));
}
}
} catch (Exception err) {
err.printStackTrace();
}
}


public void stepBoundaries(Grid3D u) {
try {

int xLen = u.sizeX();
int zLen = u.sizeZ();
int yLen = u.sizeY();
double spat = u.spacing();


float[][][] curField = u.getField(keys[11]);
float[][][] prevField = u.getField(keys[0]);
float[][][] tempField = u.getField(keys[10]);
u.getField(keys[2]);
float[][][] vel = u.getField(keys[6]);
u.getField(keys[5]);
u.getField(keys[7]);
float maxVal = 0;

for (int ix = 0; ix < xLen; ix++) {
for (int iy = 0; iy < yLen; iy++) {
for (int iz = 0; iz < zLen; iz++) {


float damp = taperX[ix] * taperZ[iz] * taperY[iy];


// Rotates time levels: the older level takes the current one, and the newly computed level, damped
// by the tapers, becomes current.
tempField[ix][iy][iz] = prevField[ix][iy][iz];
prevField[ix][iy][iz] = damp * curField[ix][iy][iz];


maxVal = Math.max(maxVal, Math.abs(prevField[ix][iy][iz]));
}
}
}


// Inject the source pulse
tempField[sourceX][sourceY][sourceZ] = 1000 * ricker(currentTime);
// Writing the pulse into both older levels makes 2·prevField − tempField equal the pulse at the
// source cell, and neighbours receive it through the second differences.
prevField[sourceX][sourceY][sourceZ] = 1000 * ricker(currentTime);


double timeRatio = timeStep / spat;

// Only cells 1 to len-2 on each axis are updated; the outer faces of curField are not written
// here.
for (int ix = 1; ix < xLen - 1; ix++) {
for (int iy = 1; iy < yLen - 1; iy++) {
for (int iz = 1; iz < zLen - 1; iz++) {


float c = vel[ix][iy][iz];
// Square of c · timeStep / spacing, the Courant number.
float coef = (float) (c * c * timeRatio * timeRatio);
float base = 2 * prevField[ix][iy][iz] - tempField[ix][iy][iz];
float lapX = prevField[ix + 1][iy][iz] - 2 * prevField[ix][iy][iz] + prevField[ix - 1][iy][iz];
float lapY = prevField[ix][iy + 1][iz] - 2 * prevField[ix][iy][iz] + prevField[ix][iy - 1][iz];
float lapZ = prevField[ix][iy][iz + 1] - 2 * prevField[ix][iy][iz] + prevField[ix][iy][iz - 1];
// next = 2·prevField − tempField + coef · (sum of the 3-point second differences along x, y and
// z).
curField[ix][iy][iz] = base + coef * (lapX + lapY + lapZ);
}
}
}

} catch (Exception err) {
err.printStackTrace();
}
}


public static float ricker(double t) {
try {
double omega = 157.07963267948966;
// Sets the envelope to 0.2 at 0.04 from the centre, since b · 0.04² = ln 5.
double b = -Math.log(0.2) / 1.6e-3;
// Folds time around 0.02, so the pulse is symmetric about that instant and peaks at 1 there.
t = Math.abs(0.02 - t);
double rval = Math.cos(omega * t) * Math.exp(-b * t * t);
pulseCount++;
return (float)rval;
}
catch(Exception err) { err.printStackTrace(); }
return 0f;
}


private static final String[] keys;

// Lookup keys for the grid's named arrays, decoded at class load
static {
// Twelve names; the step methods and placeSource use every index from 0 to 11.
String[] k = new String[12];

for (int idx = 0; idx < k.length; idx++) {
char[] chars = "".toCharArray();
for (int c = 0; c < chars.length; c++) {
int mask;
switch (c % 5) {
case 0:
mask = 19;
break;
case 1:
mask = 5;
break;
case 2:
mask = 112;
break;
case 3:
mask = 68;
break;
default:
mask = 31;
break;
}
chars[c] = (char) (chars[c] ^ mask);
}
// Interning lets equal names share one String instance.
k[idx] = new String(chars).intern();
}

keys=k;
pulseCount=0;
}


}
