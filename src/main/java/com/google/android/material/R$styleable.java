/*
 * Holds 327 named int constants and 135 int arrays as public static final fields, with no methods.
 * The scalar constants are compile-time values from 0 to 66, and many of them repeat the same
 * value under different names. The arrays are filled once, in the single static initializer, from
 * literal lists. Each list is in strictly ascending order with no repeats inside one array. The
 * private constructor leaves the class with no instances, so all access goes through the static
 * fields.
 */
package com.google.android.material;

/**
 * The class is final and has no instance state, so it only groups the constants and arrays below
 * under one type name.
 */
public final class R$styleable {
   /**
    * Each scalar here is a constant variable: a static final int set from a literal. Java inlines
    * its value into every class that reads it, and reading it does not trigger the static
    * initializer. If a value here changes, any class compiled against the old value keeps it until
    * that class is recompiled. Values run from 0 (for example C3) up to 66 (G7).
    */
   public static final int A0 = 9;
   public static final int A1 = 3;
   public static final int A3 = 9;
   public static final int A6 = 6;
   public static final int A7 = 60;
   /**
    * Values repeat across names. For example, A0, A3 and d0 are all 9 here. Because the value is
    * inlined, code that receives 9 cannot tell at runtime which of these names supplied it.
    */
   public static final int B0 = 10;
   public static final int B1 = 4;
   public static final int B6 = 7;
   public static final int B7 = 61;
   public static final int C0 = 11;
   public static final int C1 = 5;
   public static final int C3 = 0;
   public static final int C6 = 8;
   public static final int C7 = 62;
   public static final int D0 = 12;
   public static final int D1 = 6;
   public static final int D3 = 1;
   public static final int D5 = 0;
   public static final int D6 = 9;
   public static final int D7 = 63;
   /**
    * The single-letter names form a run that climbs by one: E is 0, F is 1, G is 2, and so on up
    * to P at 11, then restarts at U. Keeping this step of one is what holds the run together if a
    * name is added or removed.
    */
   public static final int E = 0;
   public static final int E0 = 13;
   public static final int E1 = 7;
   public static final int E3 = 2;
   public static final int E5 = 1;
   public static final int E6 = 10;
   public static final int E7 = 64;
   public static final int F = 1;
   public static final int F0 = 14;
   public static final int F1 = 8;
   public static final int F3 = 3;
   public static final int F5 = 2;
   public static final int F6 = 11;
   public static final int F7 = 65;
   public static final int G = 2;
   public static final int G0 = 15;
   public static final int G1 = 9;
   public static final int G3 = 4;
   public static final int G4 = 0;
   public static final int G5 = 3;
   public static final int G6 = 12;
   /**
    * G7 at 66 is the largest scalar in the class. Read as an index, it is valid only for an array
    * of at least 67 entries. Reading index 66 of a shorter array throws
    * ArrayIndexOutOfBoundsException.
    */
   public static final int G7 = 66;
   public static final int H = 3;
   public static final int H0 = 16;
   public static final int H1 = 10;
   public static final int H3 = 5;
   public static final int H5 = 4;
   public static final int H6 = 13;
   public static final int I = 4;
   public static final int I0 = 17;
   public static final int I1 = 11;
   public static final int I3 = 6;
   public static final int I5 = 5;
   public static final int I6 = 14;
   /**
    * I7, J7 and K7 restart at 0, 1 and 2, even though nearby names with a 7 suffix sit between 32
    * and 66. The suffix alone does not tell which run a name belongs to.
    */
   public static final int I7 = 0;
   public static final int J = 5;
   public static final int J0 = 18;
   public static final int J1 = 12;
   public static final int J3 = 7;
   public static final int J5 = 6;
   public static final int J6 = 15;
   public static final int J7 = 1;
   public static final int K = 6;
   public static final int K0 = 19;
   public static final int K1 = 13;
   public static final int K3 = 8;
   public static final int K5 = 7;
   public static final int K6 = 16;
   public static final int K7 = 2;
   public static final int L = 7;
   public static final int L0 = 20;
   public static final int L1 = 14;
   public static final int L3 = 9;
   public static final int L5 = 8;
   public static final int L6 = 17;
   public static final int M = 8;
   public static final int M0 = 21;
   public static final int M1 = 15;
   public static final int M4 = 0;
   public static final int M5 = 9;
   public static final int M6 = 18;
   public static final int N = 9;
   public static final int N0 = 22;
   public static final int N1 = 16;
   public static final int N5 = 10;
   public static final int N6 = 19;
   public static final int O = 10;
   public static final int O0 = 23;
   public static final int O1 = 17;
   public static final int O3 = 0;
   public static final int O5 = 11;
   public static final int O6 = 20;
   public static final int P = 11;
   public static final int P0 = 24;
   public static final int P1 = 18;
   public static final int P3 = 1;
   public static final int P4 = 0;
   public static final int P5 = 12;
   public static final int P6 = 21;
   public static final int Q0 = 25;
   public static final int Q1 = 19;
   public static final int Q3 = 2;
   public static final int Q4 = 1;
   public static final int Q5 = 13;
   public static final int Q6 = 22;
   public static final int R0 = 26;
   public static final int R1 = 20;
   public static final int R2 = 0;
   public static final int R4 = 2;
   public static final int R5 = 14;
   public static final int R6 = 23;
   public static final int S0 = 27;
   public static final int S1 = 21;
   public static final int S2 = 1;
   public static final int S4 = 3;
   public static final int S5 = 15;
   public static final int S6 = 24;
   public static final int T0 = 28;
   public static final int T1 = 22;
   public static final int T2 = 2;
   public static final int T3 = 0;
   public static final int T4 = 4;
   public static final int T5 = 16;
   public static final int T6 = 25;
   public static final int U = 0;
   public static final int U0 = 29;
   public static final int U3 = 1;
   public static final int U4 = 5;
   public static final int U5 = 17;
   public static final int U6 = 26;
   public static final int V = 1;
   public static final int V0 = 30;
   public static final int V1 = 0;
   public static final int V2 = 0;
   public static final int V4 = 6;
   public static final int V5 = 18;
   public static final int V6 = 27;
   public static final int W = 2;
   public static final int W0 = 31;
   public static final int W1 = 1;
   public static final int W2 = 1;
   public static final int W3 = 0;
   public static final int W4 = 7;
   public static final int W5 = 19;
   public static final int W6 = 28;
   public static final int X = 3;
   public static final int X0 = 32;
   public static final int X2 = 2;
   public static final int X3 = 1;
   public static final int X4 = 8;
   public static final int X5 = 20;
   public static final int X6 = 29;
   public static final int Y = 4;
   public static final int Y0 = 33;
   public static final int Y2 = 3;
   public static final int Y4 = 9;
   public static final int Y5 = 21;
   public static final int Y6 = 30;
   public static final int Z = 5;
   public static final int Z0 = 34;
   public static final int Z2 = 4;
   public static final int Z3 = 0;
   public static final int Z5 = 22;
   public static final int Z6 = 31;
   public static final int a0 = 6;
   public static final int a1 = 35;
   public static final int a3 = 5;
   public static final int a4 = 1;
   public static final int a5 = 0;
   public static final int a6 = 23;
   public static final int a7 = 32;
   public static final int b0 = 7;
   public static final int b1 = 36;
   public static final int b3 = 6;
   public static final int b4 = 2;
   public static final int b5 = 1;
   public static final int b6 = 24;
   public static final int b7 = 33;
   public static final int c0 = 8;
   public static final int c1 = 37;
   public static final int c3 = 7;
   public static final int c5 = 2;
   public static final int c6 = 25;
   public static final int c7 = 34;
   public static final int d0 = 9;
   public static final int d1 = 39;
   public static final int d3 = 8;
   public static final int d4 = 0;
   public static final int d5 = 3;
   public static final int d7 = 35;
   public static final int e0 = 10;
   public static final int e1 = 40;
   public static final int e3 = 9;
   public static final int e4 = 1;
   public static final int e5 = 4;
   public static final int e6 = 0;
   public static final int e7 = 36;
   public static final int f0 = 11;
   public static final int f1 = 41;
   public static final int f3 = 10;
   public static final int f4 = 2;
   public static final int f5 = 5;
   public static final int f6 = 1;
   public static final int f7 = 37;
   public static final int g0 = 12;
   public static final int g3 = 11;
   public static final int g5 = 6;
   public static final int g6 = 2;
   public static final int g7 = 38;
   public static final int h0 = 13;
   public static final int h1 = 0;
   public static final int h3 = 12;
   public static final int h5 = 9;
   public static final int h6 = 3;
   public static final int h7 = 39;
   public static final int i0 = 14;
   public static final int i1 = 1;
   public static final int i3 = 13;
   public static final int i4 = 0;
   public static final int i5 = 10;
   public static final int i6 = 4;
   public static final int i7 = 40;
   public static final int j0 = 15;
   public static final int j1 = 2;
   public static final int j3 = 14;
   public static final int j4 = 1;
   public static final int j6 = 5;
   public static final int j7 = 41;
   public static final int k0 = 16;
   public static final int k1 = 3;
   public static final int k2 = 0;
   public static final int k3 = 15;
   public static final int k4 = 2;
   public static final int k6 = 6;
   public static final int k7 = 42;
   public static final int l = 0;
   public static final int l0 = 17;
   public static final int l1 = 4;
   public static final int l2 = 1;
   public static final int l3 = 16;
   public static final int l4 = 3;
   public static final int l6 = 7;
   public static final int l7 = 43;
   public static final int m = 1;
   public static final int m0 = 18;
   public static final int m1 = 5;
   public static final int m3 = 19;
   public static final int m4 = 4;
   public static final int m5 = 0;
   public static final int m6 = 8;
   public static final int m7 = 44;
   public static final int n = 2;
   public static final int n0 = 19;
   public static final int n1 = 6;
   public static final int n3 = 20;
   public static final int n5 = 1;
   public static final int n6 = 9;
   public static final int n7 = 45;
   public static final int o = 3;
   public static final int o0 = 20;
   public static final int o2 = 0;
   public static final int o5 = 2;
   public static final int o6 = 10;
   public static final int o7 = 46;
   public static final int p = 4;
   public static final int p3 = 0;
   public static final int p5 = 3;
   public static final int p6 = 12;
   public static final int p7 = 47;
   public static final int q = 5;
   public static final int q1 = 0;
   public static final int q2 = 0;
   public static final int q3 = 1;
   public static final int q5 = 4;
   public static final int q6 = 14;
   public static final int q7 = 48;
   public static final int r = 6;
   public static final int r1 = 1;
   public static final int r2 = 1;
   public static final int r3 = 2;
   public static final int r5 = 5;
   public static final int r7 = 49;
   public static final int s = 7;
   public static final int s0 = 0;
   public static final int s5 = 6;
   public static final int s6 = 0;
   public static final int s7 = 50;
   public static final int t0 = 1;
   public static final int t1 = 0;
   public static final int t3 = 1;
   public static final int t5 = 7;
   public static final int t7 = 51;
   public static final int u0 = 3;
   public static final int u1 = 1;
   public static final int u3 = 2;
   public static final int u6 = 0;
   public static final int u7 = 52;
   public static final int v = 0;
   public static final int v0 = 4;
   public static final int v1 = 2;
   public static final int v2 = 0;
   public static final int v3 = 3;
   public static final int v6 = 1;
   public static final int v7 = 53;
   public static final int w = 1;
   public static final int w0 = 5;
   public static final int w2 = 1;
   public static final int w3 = 4;
   public static final int w6 = 2;
   public static final int w7 = 54;
   public static final int x = 2;
   public static final int x0 = 6;
   public static final int x1 = 0;
   public static final int x2 = 2;
   public static final int x3 = 6;
   public static final int x6 = 3;
   public static final int x7 = 55;
   public static final int y0 = 7;
   public static final int y1 = 1;
   public static final int y3 = 7;
   public static final int y6 = 4;
   public static final int y7 = 56;
   public static final int z0 = 8;
   public static final int z1 = 2;
   public static final int z3 = 8;
   public static final int z6 = 5;
   public static final int z7 = 59;
   /**
    * Each array field is final, which fixes the reference but not the elements. Every reader
    * shares one array object, so a change to any element is seen by all code that reads that
    * field. None of these fields is a constant variable. The first read of any of them runs the
    * static initializer, which builds all 135 arrays at once.
    */
   public static final int[] a;
   public static final int[] b;
   public static final int[] c;
   public static final int[] d;
   public static final int[] e;
   public static final int[] f;
   public static final int[] g;
   public static final int[] h;
   public static final int[] i;
   public static final int[] j;
   public static final int[] k;
   public static final int[] t;
   public static final int[] u;
   public static final int[] y;
   public static final int[] z;
   public static final int[] A;
   public static final int[] B;
   public static final int[] C;
   public static final int[] D;
   public static final int[] Q;
   public static final int[] R;
   public static final int[] S;
   public static final int[] T;
   public static final int[] p0;
   public static final int[] q0;
   public static final int[] r0;
   public static final int[] g1;
   public static final int[] o1;
   public static final int[] p1;
   public static final int[] s1;
   public static final int[] w1;
   public static final int[] U1;
   public static final int[] X1;
   public static final int[] Y1;
   public static final int[] Z1;
   public static final int[] a2;
   public static final int[] b2;
   public static final int[] c2;
   public static final int[] d2;
   public static final int[] e2;
   public static final int[] f2;
   public static final int[] g2;
   public static final int[] h2;
   public static final int[] i2;
   public static final int[] j2;
   public static final int[] m2;
   public static final int[] n2;
   public static final int[] p2;
   public static final int[] s2;
   public static final int[] t2;
   public static final int[] u2;
   public static final int[] y2;
   public static final int[] z2;
   public static final int[] A2;
   public static final int[] B2;
   public static final int[] C2;
   public static final int[] D2;
   public static final int[] E2;
   public static final int[] F2;
   public static final int[] G2;
   public static final int[] H2;
   public static final int[] I2;
   public static final int[] J2;
   public static final int[] K2;
   public static final int[] L2;
   public static final int[] M2;
   public static final int[] N2;
   public static final int[] O2;
   public static final int[] P2;
   public static final int[] Q2;
   public static final int[] U2;
   public static final int[] o3;
   public static final int[] s3;
   public static final int[] B3;
   public static final int[] M3;
   public static final int[] N3;
   public static final int[] R3;
   public static final int[] S3;
   public static final int[] V3;
   public static final int[] Y3;
   public static final int[] c4;
   public static final int[] g4;
   public static final int[] h4;
   public static final int[] n4;
   public static final int[] o4;
   public static final int[] p4;
   public static final int[] q4;
   public static final int[] r4;
   public static final int[] s4;
   public static final int[] t4;
   public static final int[] u4;
   public static final int[] v4;
   public static final int[] w4;
   public static final int[] x4;
   public static final int[] y4;
   public static final int[] z4;
   public static final int[] A4;
   public static final int[] B4;
   public static final int[] C4;
   public static final int[] D4;
   public static final int[] E4;
   public static final int[] F4;
   public static final int[] H4;
   public static final int[] I4;
   public static final int[] J4;
   public static final int[] K4;
   public static final int[] L4;
   public static final int[] N4;
   public static final int[] O4;
   public static final int[] Z4;
   public static final int[] j5;
   public static final int[] k5;
   public static final int[] l5;
   public static final int[] u5;
   public static final int[] v5;
   public static final int[] w5;
   public static final int[] x5;
   public static final int[] y5;
   public static final int[] z5;
   public static final int[] A5;
   public static final int[] B5;
   public static final int[] C5;
   public static final int[] d6;
   public static final int[] r6;
   public static final int[] t6;
   public static final int[] H7;
   public static final int[] L7;
   public static final int[] M7;
   public static final int[] N7;
   public static final int[] O7;
   public static final int[] P7;
   public static final int[] Q7;
   public static final int[] R7;
   public static final int[] S7;
   public static final int[] T7;

   static {
      // The static initializer runs exactly once, on the first active use of the class, and
      // assigns the 135 arrays in textual order. No array is built from another field, so
      // reordering these assignments does not change any result. In every list, the smaller values
      // near 16.8 million come before the values near 2.13 billion. This follows from the
      // ascending order each list keeps. The largest literal, 2130969903, is below
      // Integer.MAX_VALUE (2147483647), so it fits in an int. A literal past that limit would not
      // compile as an int.
      a = new int[]{2130968696, 2130968703, 2130968704, 2130968922, 2130968923, 2130968924, 2130968925, 2130968926, 2130968927, 2130968967, 2130968994, 2130968995, 2130969031, 2130969144, 2130969151, 2130969159, 2130969160, 2130969164, 2130969185, 2130969208, 2130969343, 2130969456, 2130969512, 2130969530, 2130969531, 2130969679, 2130969683, 2130969818, 2130969831};
      // A one-element array: its only valid index is 0. The same value also opens e2, L2 and z4.
      b = new int[]{16842931};
      c = new int[]{16843071};
      // A zero-length array. A loop over it runs no times, and any index, including 0, throws
      // ArrayIndexOutOfBoundsException.
      d = new int[0];
      // Six entries, so valid indexes run from 0 to 5. Its first two values are also the first two
      // entries of a.
      e = new int[]{2130968696, 2130968703, 2130968845, 2130969144, 2130969683, 2130969831};
      f = new int[]{2130969057, 2130969191};
      g = new int[]{16842994, 2130968760, 2130968761, 2130969332, 2130969333, 2130969452, 2130969604, 2130969631};
      // Its contents equal those of w5 value by value, in the same six positions. Each new int[]
      // makes a separate object, so h == w5 is false while java.util.Arrays.equals(h, w5) is true.
      h = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
      // Two entries. The second, 16843161, is the only entry of x5 and the first entry of j.
      i = new int[]{16842960, 16843161};
      // Starts with the value at index 1 of i, followed by three consecutive values, which keeps
      // the ascending order.
      j = new int[]{16843161, 16843849, 16843850, 16843851};
      k = new int[]{16842964, 16843919, 16844096, 2130969031, 2130969058, 2130969322, 2130969323, 2130969669};
      t = new int[]{2130969663, 2130969664, 2130969666, 2130969667};
      u = new int[]{2130969317, 2130969318, 2130969319};
      y = new int[]{16843033, 2130969654, 2130969816, 2130969817};
      z = new int[]{16843074, 2130969811, 2130969812, 2130969813};
      A = new int[]{16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
      B = new int[]{16842804, 2130968689, 2130968690, 2130968691, 2130968692, 2130968693, 2130969010, 2130969011, 2130969012, 2130969013, 2130969015, 2130969016, 2130969017, 2130969018, 2130969035, 2130969089, 2130969122, 2130969131, 2130969237, 2130969325, 2130969732, 2130969787};
      // One of the largest lists. Two values below 17 million are followed by more than a hundred
      // values near 2.13 billion. An index used against this array must stay below its length,
      // which .length gives at runtime.
      C = new int[]{16842839, 16842926, 2130968578, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968592, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968615, 2130968663, 2130968664, 2130968665, 2130968666, 2130968688, 2130968734, 2130968753, 2130968754, 2130968755, 2130968756, 2130968757, 2130968763, 2130968764, 2130968792, 2130968802, 2130968858, 2130968859, 2130968860, 2130968862, 2130968863, 2130968864, 2130968865, 2130968882, 2130968884, 2130968895, 2130968937, 2130968985, 2130968990, 2130968991, 2130969000, 2130969005, 2130969022, 2130969023, 2130969027, 2130969028, 2130969030, 2130969159, 2130969179, 2130969328, 2130969329, 2130969330, 2130969331, 2130969334, 2130969335, 2130969336, 2130969337, 2130969338, 2130969339, 2130969340, 2130969341, 2130969342, 2130969484, 2130969485, 2130969486, 2130969511, 2130969513, 2130969539, 2130969541, 2130969542, 2130969543, 2130969574, 2130969579, 2130969581, 2130969582, 2130969642, 2130969643, 2130969696, 2130969755, 2130969757, 2130969758, 2130969759, 2130969761, 2130969762, 2130969763, 2130969764, 2130969775, 2130969776, 2130969834, 2130969835, 2130969837, 2130969838, 2130969876, 2130969891, 2130969892, 2130969893, 2130969894, 2130969895, 2130969896, 2130969897, 2130969898, 2130969899, 2130969900};
      D = new int[]{2130968697, 2130968707, 2130968708, 2130968710, 2130968711, 2130968712, 2130969161, 2130969162, 2130969391, 2130969463, 2130969874, 2130969875};
      Q = new int[]{16843065, 2130969149, 2130969186, 2130969411, 2130969593, 2130969595, 2130969847, 2130969850, 2130969852};
      // Twelve entries. Its last three values (2130969477, 2130969479, 2130969480) also appear as
      // a consecutive run in T and D2.
      R = new int[]{2130968705, 2130969031, 2130969075, 2130969076, 2130969077, 2130969078, 2130969079, 2130969152, 2130969455, 2130969477, 2130969479, 2130969480};
      S = new int[]{16843072, 2130969202};
      T = new int[]{16843039, 16843040, 16843840, 2130968705, 2130968721, 2130968722, 2130968723, 2130968724, 2130968725, 2130968727, 2130968728, 2130968729, 2130969138, 2130969348, 2130969349, 2130969350, 2130969477, 2130969479, 2130969480, 2130969483, 2130969586, 2130969589};
      p0 = new int[]{2130968672};
      q0 = new int[]{16843071, 16843072, 2130968768, 2130968769, 2130968770, 2130968772, 2130968773, 2130968774, 2130968928, 2130968929, 2130968931, 2130968932, 2130968934};
      r0 = new int[]{16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968795, 2130968796, 2130968800, 2130968801, 2130968803, 2130968804, 2130968805, 2130968807, 2130968808, 2130968809, 2130968810, 2130968811, 2130968812, 2130968813, 2130968818, 2130968819, 2130968820, 2130968822, 2130968838, 2130968839, 2130968840, 2130968841, 2130968842, 2130968843, 2130968844, 2130969047, 2130969150, 2130969165, 2130969170, 2130969557, 2130969586, 2130969589, 2130969600, 2130969777, 2130969792};
      g1 = new int[]{2130968794, 2130968814, 2130968815, 2130968816, 2130969583, 2130969632, 2130969634};
      // Three entries, so indexes 0 to 2 are valid. An index such as 3 would throw.
      o1 = new int[]{2130969187, 2130969189, 2130969190};
      p1 = new int[]{2130968834, 2130968837};
      s1 = new int[]{2130968835, 2130969379, 2130969584};
      w1 = new int[]{2130968849, 2130968850, 2130968851, 2130968935, 2130969060, 2130969061, 2130969062, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969074, 2130969133, 2130969395, 2130969564, 2130969566, 2130969670, 2130969818, 2130969820, 2130969821, 2130969828, 2130969833};
      U1 = new int[]{2130969247, 2130969248};
      X1 = new int[]{16843173, 16843551, 16844359, 2130968673, 2130969233};
      Y1 = new int[]{16843015, 2130968758, 2130968765, 2130968766};
      // Z1, a2 and c2 share a long run of consecutive values from 2130969249 upward, but the runs
      // are not identical. For example, c2 skips 2130969267, which Z1 includes. Lists that look
      // alike can therefore hold different values at the same index.
      Z1 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968677, 2130968678, 2130968716, 2130968717, 2130968718, 2130968787, 2130968917, 2130968918, 2130969009, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969140, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969296, 2130969297, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969310, 2130969321, 2130969446, 2130969447, 2130969492, 2130969500, 2130969509, 2130969533, 2130969534, 2130969535, 2130969855, 2130969857, 2130969859, 2130969881};
      // Besides the shared run, this list carries values such as 16844091 and 16844092 that Z1
      // lacks. Those extra entries shift the index of every later value compared with Z1.
      a2 = new int[]{16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968716, 2130968717, 2130968718, 2130968787, 2130968826, 2130968827, 2130968828, 2130968829, 2130968830, 2130968914, 2130968917, 2130968918, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969140, 2130969240, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969296, 2130969297, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969310, 2130969315, 2130969321};
      b2 = new int[]{2130968920, 2130969505};
      // Its entries differ from Z1: it adds 16843189, 16843190, 2130968913 and 2130968983, and
      // drops 2130969267 and 2130969290. The index of a value here therefore does not carry over
      // from Z1.
      c2 = new int[]{16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968677, 2130968678, 2130968716, 2130968717, 2130968718, 2130968787, 2130968913, 2130968917, 2130968918, 2130968983, 2130969009, 2130969102, 2130969103, 2130969104, 2130969105, 2130969106, 2130969107, 2130969108, 2130969109, 2130969110, 2130969111, 2130969112, 2130969113, 2130969114, 2130969116, 2130969117, 2130969118, 2130969119, 2130969120, 2130969140, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969291, 2130969292, 2130969293, 2130969294, 2130969296, 2130969297, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969310, 2130969321, 2130969446, 2130969447, 2130969492, 2130969500, 2130969509, 2130969535, 2130969857, 2130969859};
      d2 = new int[]{2130969232, 2130969668};
      e2 = new int[]{16842931, 2130969244, 2130969245, 2130969246, 2130969295, 2130969308, 2130969309};
      f2 = new int[]{2130968686, 2130968961, 2130968962, 2130968963, 2130968964, 2130968965, 2130968966, 2130968968, 2130968969, 2130968970, 2130969408};
      g2 = new int[]{2130968684, 2130968685, 2130968713, 2130968857, 2130969014, 2130969137, 2130969641, 2130969799};
      // A one-element array holding 2130969031, a value that also appears in R, i2, m2, U2, x4, z4
      // and l5.
      h2 = new int[]{2130969031};
      i2 = new int[]{2130968848, 2130969031, 2130969068, 2130969150, 2130969600, 2130969614};
      // Two consecutive values. n2 holds just the first of them, so index 0 gives the same value
      // in both arrays.
      j2 = new int[]{2130968719, 2130968720};
      m2 = new int[]{16842766, 2130968705, 2130968706, 2130968733, 2130969031, 2130969047, 2130969080, 2130969081, 2130969150, 2130969163, 2130969393, 2130969528, 2130969557, 2130969586, 2130969589, 2130969600, 2130969868};
      n2 = new int[]{2130968719};
      p2 = new int[]{2130969219, 2130969326};
      s2 = new int[]{2130969123, 2130969124, 2130969125, 2130969126, 2130969127, 2130969128, 2130969129};
      t2 = new int[]{16844082, 16844083, 16844095, 16844143, 16844144, 2130969121, 2130969130, 2130969131, 2130969132, 2130969864};
      u2 = new int[]{16843017, 16843264, 2130969134};
      // Three entries. z2 holds the same list with the middle value 16842960 removed, so index 1
      // gives 16842960 here but 16842961 in z2.
      y2 = new int[]{16842755, 16842960, 16842961};
      // Two entries, equal to y2 without its middle element. Index 0 matches y2 and index 1
      // matches y2 index 2.
      z2 = new int[]{16842755, 16842961};
      A2 = new int[]{16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
      B2 = new int[]{16843173, 16844052};
      C2 = new int[]{2130968675, 2130968730, 2130968751, 2130968936, 2130968958, 2130969180, 2130969181, 2130969182, 2130969183, 2130969475, 2130969559, 2130969560, 2130969561, 2130969883};
      D2 = new int[]{2130969348, 2130969349, 2130969350, 2130969477, 2130969479, 2130969480, 2130969483};
      E2 = new int[]{16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968960, 2130969136, 2130969446, 2130969448, 2130969855, 2130969857, 2130969859};
      // 21 entries, with indexes 0 to 20. The first 16 equal those of H2. From index 16 onward it
      // holds 2130969885 to 2130969889, while H2 holds 2130969884 to 2130969888. So the same index
      // in 16 to 20 reads a value one higher here.
      F2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968960, 2130969136, 2130969446, 2130969448, 2130969857, 2130969859, 2130969885, 2130969886, 2130969887, 2130969888, 2130969889};
      G2 = new int[]{2130968960, 2130969009, 2130969136, 2130969230, 2130969448, 2130969492, 2130969494, 2130969495, 2130969496, 2130969497, 2130969635, 2130969857};
      // Same length as F2, 21 entries. It matches F2 for indexes 0 to 15 and ends with the run
      // 2130969884 to 2130969888, one below F2 at each of the last five positions.
      H2 = new int[]{16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968960, 2130969136, 2130969446, 2130969448, 2130969857, 2130969859, 2130969884, 2130969885, 2130969886, 2130969887, 2130969888};
      I2 = new int[]{2130969136, 2130969448, 2130969449, 2130969450, 2130969465, 2130969467, 2130969468, 2130969861, 2130969862, 2130969863, 2130969878, 2130969879, 2130969880};
      J2 = new int[]{16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968716, 2130968717, 2130968718, 2130968787, 2130968917, 2130968918, 2130969140, 2130969249, 2130969250, 2130969251, 2130969252, 2130969253, 2130969254, 2130969255, 2130969256, 2130969257, 2130969258, 2130969259, 2130969260, 2130969261, 2130969262, 2130969263, 2130969264, 2130969265, 2130969266, 2130969267, 2130969268, 2130969269, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969279, 2130969280, 2130969281, 2130969282, 2130969284, 2130969285, 2130969286, 2130969287, 2130969288, 2130969289, 2130969290, 2130969291, 2130969292, 2130969293, 2130969294, 2130969296, 2130969297, 2130969301, 2130969302, 2130969303, 2130969304, 2130969305, 2130969306, 2130969307, 2130969310, 2130969321, 2130969392, 2130969397, 2130969410, 2130969414};
      K2 = new int[]{16842927, 16842948, 16843046, 16843047, 16843048, 2130968995, 2130969003, 2130969404, 2130969599};
      L2 = new int[]{16842931, 16842996, 16842997, 16843137};
      M2 = new int[]{2130969184, 2130969188};
      N2 = new int[]{16843436, 16843437};
      O2 = new int[]{2130968698, 2130968699, 2130968700, 2130968701};
      P2 = new int[]{2130969351, 2130969352, 2130969353, 2130969354, 2130969355, 2130969356};
      Q2 = new int[]{16843296, 2130969629, 2130969630};
      U2 = new int[]{16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968705, 2130968706, 2130968946, 2130969031, 2130969164, 2130969166, 2130969167, 2130969168, 2130969171, 2130969172, 2130969557, 2130969586, 2130969589, 2130969671, 2130969672};
      o3 = new int[]{2130968793, 2130969583, 2130969634};
      s3 = new int[]{16843277, 2130968971, 2130968972, 2130968973, 2130968974, 2130969462, 2130969540, 2130969901, 2130969902, 2130969903};
      B3 = new int[]{16843191, 16843192, 16843193, 16843194, 2130969200, 2130969212, 2130969213, 2130969220, 2130969221, 2130969225};
      M3 = new int[]{16843237, 2130968771, 2130968795, 2130968797, 2130968798, 2130968799, 2130968800, 2130969557, 2130969586, 2130969589, 2130969665, 2130969671, 2130969672};
      // Three entries. S3 is this list without the middle value 2130968786, and A5 holds only the
      // last value 2130969869.
      N3 = new int[]{2130968765, 2130968786, 2130969869};
      R3 = new int[]{2130968996, 2130969001, 2130969002, 2130969004, 2130969238};
      // Two entries, both taken from N3. Index 1 here equals N3 index 2.
      S3 = new int[]{2130968765, 2130969869};
      // Two values that also close the lists of T, m2 and z4, and sit near the end of U2, M3 and
      // Z4.
      V3 = new int[]{2130969586, 2130969589};
      // Y3 and c4 have three entries each and differ only at index 0. Indexes 1 and 2 hold the
      // same two values in both.
      Y3 = new int[]{16843958, 16844159, 2130969325};
      c4 = new int[]{16842804, 16844159, 2130969325};
      g4 = new int[]{2130968836, 2130969231};
      h4 = new int[]{2130969344, 2130969346, 2130969455, 2130969680, 2130969819};
      n4 = new int[]{16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
      o4 = new int[]{16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968591, 2130968611, 2130968613, 2130968674, 2130968921, 2130969171, 2130969172, 2130969464, 2130969594, 2130969840};
      p4 = new int[]{16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969527, 2130969673};
      q4 = new int[]{2130969417, 2130969418, 2130969419, 2130969420, 2130969421, 2130969422};
      r4 = new int[]{2130968677, 2130968678, 2130969009, 2130969445, 2130969447, 2130969492, 2130969533, 2130969534, 2130969535, 2130969857};
      s4 = new int[]{2130969466, 2130969469};
      t4 = new int[]{2130968682, 2130968959, 2130969240, 2130969423, 2130969446, 2130969601};
      u4 = new int[]{2130968975, 2130969241};
      v4 = new int[]{2130969729, 2130969730, 2130969731};
      w4 = new int[]{16843093, 16843097, 16843173, 2130969347, 2130969586};
      x4 = new int[]{2130968705, 2130969031, 2130969198, 2130969199, 2130969204, 2130969205, 2130969209, 2130969210, 2130969211, 2130969223, 2130969224, 2130969225, 2130969236, 2130969406};
      y4 = new int[]{2130969143, 2130969207, 2130969407, 2130969477, 2130969483};
      z4 = new int[]{16842931, 16842964, 16842973, 16843039, 2130968736, 2130969001, 2130969002, 2130969020, 2130969031, 2130969143, 2130969199, 2130969201, 2130969203, 2130969204, 2130969205, 2130969206, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969222, 2130969225, 2130969226, 2130969406, 2130969586, 2130969589, 2130969674, 2130969675, 2130969676, 2130969677, 2130969841};
      A4 = new int[]{2130968833, 2130969728};
      B4 = new int[]{2130968687, 2130969006, 2130969007, 2130969008, 2130969324, 2130969388, 2130969396, 2130969451, 2130969460, 2130969471, 2130969558, 2130969649, 2130969650, 2130969651, 2130969652, 2130969653, 2130969842, 2130969843, 2130969844};
      C4 = new int[]{16843126, 16843465, 2130969474};
      D4 = new int[]{2130969662};
      E4 = new int[]{16842972, 16843551, 2130969283, 2130969446, 2130969881};
      F4 = new int[]{2130969379};
      H4 = new int[]{2130969412, 2130969873};
      I4 = new int[]{2130969476, 2130969482};
      J4 = new int[]{16842948, 16842987, 16842993, 2130969082, 2130969083, 2130969084, 2130969085, 2130969086, 2130969242, 2130969556, 2130969640, 2130969655};
      K4 = new int[]{2130969193};
      L4 = new int[]{2130968726};
      N4 = new int[]{16842970, 16843039, 16843296, 16843364, 2130968838, 2130968912, 2130968976, 2130969139, 2130969174, 2130969239, 2130969536, 2130969537, 2130969572, 2130969573, 2130969678, 2130969687, 2130969882};
      O4 = new int[]{2130968941, 2130968942, 2130968943, 2130968944, 2130968945, 2130968947, 2130968948, 2130968949, 2130968950, 2130968951};
      // Eleven entries: seven consecutive values from 2130968928 to 2130968934, then the four
      // values that also end U2 and M3.
      Z4 = new int[]{2130968928, 2130968929, 2130968930, 2130968931, 2130968932, 2130968933, 2130968934, 2130969586, 2130969589, 2130969671, 2130969672};
      j5 = new int[]{16842766, 16842788, 16843078, 16843486, 16843487, 2130969141, 2130969142, 2130969234, 2130969235, 2130969800, 2130969801, 2130969802, 2130969803, 2130969804, 2130969808, 2130969809, 2130969810, 2130969814, 2130969847, 2130969848, 2130969849, 2130969851};
      k5 = new int[]{2130969637, 2130969638, 2130969639};
      l5 = new int[]{16843039, 2130968612, 2130968679, 2130968702, 2130968705, 2130968706, 2130969031, 2130969389};
      u5 = new int[]{16842930, 16843126, 16843131, 16843362, 2130969512};
      v5 = new int[]{16842960, 2130968919};
      // Equal element by element to h, but a separate array object. Changing an element of one
      // leaves the other as it was.
      w5 = new int[]{16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
      // A one-element array that repeats index 1 of i and index 0 of j.
      x5 = new int[]{16843161};
      y5 = new int[]{2130968977};
      z5 = new int[]{16843044, 16843045, 16843074, 2130969603, 2130969648, 2130969692, 2130969693, 2130969697, 2130969805, 2130969806, 2130969807, 2130969846, 2130969853, 2130969854};
      // A one-element array holding the last value of N3 and S3.
      A5 = new int[]{2130969869};
      B5 = new int[]{16842754, 16842994, 16843087};
      // Twenty-six entries. Most are consecutive from 2130969700, but 2130969722 and 2130969724
      // are absent, so an entry's index no longer equals its offset from the first value once past
      // 2130969721.
      C5 = new int[]{2130969700, 2130969701, 2130969702, 2130969703, 2130969704, 2130969705, 2130969706, 2130969707, 2130969708, 2130969709, 2130969710, 2130969711, 2130969712, 2130969713, 2130969714, 2130969715, 2130969716, 2130969717, 2130969718, 2130969719, 2130969720, 2130969721, 2130969723, 2130969725, 2130969726, 2130969727};
      d6 = new int[]{16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969122, 2130969131, 2130969732, 2130969787};
      r6 = new int[]{2130969782};
      // A long list in which most of the values near 2.13 billion come in short consecutive runs.
      // It also ends with nine higher values after the same two values held in V3.
      t6 = new int[]{16842766, 16842906, 16843039, 16843071, 16843088, 16843095, 16843098, 2130968740, 2130968741, 2130968742, 2130968743, 2130968744, 2130968745, 2130968746, 2130968747, 2130968748, 2130968749, 2130968750, 2130968952, 2130968953, 2130968954, 2130968955, 2130968956, 2130968957, 2130969039, 2130969040, 2130969041, 2130969042, 2130969043, 2130969044, 2130969050, 2130969051, 2130969052, 2130969053, 2130969054, 2130969055, 2130969056, 2130969059, 2130969145, 2130969146, 2130969147, 2130969148, 2130969155, 2130969156, 2130969157, 2130969158, 2130969487, 2130969488, 2130969489, 2130969490, 2130969491, 2130969502, 2130969503, 2130969504, 2130969524, 2130969525, 2130969526, 2130969586, 2130969589, 2130969657, 2130969658, 2130969659, 2130969660, 2130969661, 2130969684, 2130969685, 2130969686};
      H7 = new int[]{16842804, 2130969045, 2130969046};
      L7 = new int[]{16842927, 16843072, 2130968759, 2130968846, 2130968847, 2130968922, 2130968923, 2130968924, 2130968925, 2130968926, 2130968927, 2130969343, 2130969345, 2130969390, 2130969406, 2130969453, 2130969454, 2130969512, 2130969679, 2130969681, 2130969682, 2130969818, 2130969822, 2130969823, 2130969824, 2130969825, 2130969826, 2130969827, 2130969829, 2130969830};
      M7 = new int[]{16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968705};
      N7 = new int[]{16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969855};
      O7 = new int[]{16842960, 2130968694, 2130968915, 2130968916, 2130969025, 2130969241, 2130969443, 2130969492, 2130969656, 2130969856, 2130969858};
      P7 = new int[]{2130968919, 2130969550, 2130969551, 2130969552, 2130969553};
      Q7 = new int[]{16842752, 16842970, 2130969478, 2130969481, 2130969797};
      R7 = new int[]{16842964, 2130968705, 2130968706};
      S7 = new int[]{16842948};
      // Three entries. It is the last array the initializer assigns. Once this line runs, every
      // array field in the class holds its final object.
      T7 = new int[]{16842960, 16842994, 16842995};
   }

   /**
    * The only constructor is private and empty, so no code outside this class can create an
    * instance. All of its members are static anyway.
    */
   private R$styleable() {
   }
}
