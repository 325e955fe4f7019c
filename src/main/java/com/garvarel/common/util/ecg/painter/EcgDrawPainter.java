package com.garvarel.common.util.ecg.painter;

/**
 * 这里降低了数据采样代码的耦合度。 输入的是导联帧数据，输出的是 所有 12 个导联的电压，mv/像素值。
 */
public abstract class EcgDrawPainter {

	/**
	 * 存储一秒钟的心电数据信息
	 */
	protected static class FrameSingleData {

		/**
		 * 采样之后的数据
		 */
		public short[] buffer;
		/**
		 * 基线
		 */
		public int baseline = 0;
		/**
		 * 最高点
		 */
		public short maxLine = 0;
		/**
		 * 最低点
		 */
		public short minLine = 0;

		/**
		 * 上一点的 X 值
		 */
		public int lastX = -1;
		/**
		 * 上一点的 Y 值
		 */
		public int lastY = -1;
		/**
		 * 动态的最大值
		 */
		public int maxY = 0;
	}

	/**
	 * 12 个导联的数据组成以帧为单位的数据。
	 */
	protected static class FrameData {
		public FrameSingleData dataI = new FrameSingleData();
		public FrameSingleData dataII = new FrameSingleData();
		public FrameSingleData dataIII = new FrameSingleData();
		public FrameSingleData dataAVR = new FrameSingleData();
		public FrameSingleData dataAVL = new FrameSingleData();
		public FrameSingleData dataAVF = new FrameSingleData();

		public FrameSingleData dataV1 = new FrameSingleData();
		public FrameSingleData dataV2 = new FrameSingleData();
		public FrameSingleData dataV3 = new FrameSingleData();
		public FrameSingleData dataV4 = new FrameSingleData();
		public FrameSingleData dataV5 = new FrameSingleData();
		public FrameSingleData dataV6 = new FrameSingleData();
		public FrameData() {
		}

		/**
		 * Copies references only, so the clone and the original share every lead's FrameSingleData
		 * and its buffer.
		 */
		@Override
		public FrameData clone() {
			FrameData fd = new FrameData();
			fd.dataI = this.dataI;
			fd.dataII = this.dataII;
			fd.dataIII = this.dataIII;
			fd.dataAVR = this.dataAVR;
			fd.dataAVL = this.dataAVL;
			fd.dataAVF = this.dataAVF;
			fd.dataV1 = this.dataV1;
			fd.dataV2 = this.dataV2;
			fd.dataV3 = this.dataV3;
			fd.dataV4 = this.dataV4;
			fd.dataV5 = this.dataV5;
			fd.dataV6 = this.dataV6;
			return fd;
		}
	}

	/**
	 * III = II - I, clamped; the inputs must match in length or this throws, as in the three
	 * methods below.
	 */
	protected float[] countIII(float[] ecgII, float[] ecgI) {
		if (ecgII.length != ecgI.length) {
			throw new IllegalArgumentException("length not equals");
		}
		float[] r = new float[ecgII.length];
		for (int i = 0; i < ecgII.length; i++) {
			r[i] = fixValue(ecgII[i] - ecgI[i]);
		}
		return r;
	}

	protected float[] countAVF(float[] ecgII, float[] ecgIII) {
		if (ecgII.length != ecgIII.length) {
			throw new IllegalArgumentException("length not equals");
		}
		float[] r = new float[ecgII.length];
		for (int i = 0; i < ecgII.length; i++) {
			r[i] = fixValue((ecgII[i] + ecgIII[i]) / 2);
		}
		return r;
	}

	protected float[] countAVR(float[] ecgI, float[] ecgII) {
		if (ecgI.length != ecgII.length) {
			throw new IllegalArgumentException("length not equals");
		}
		float[] r = new float[ecgII.length];
		for (int i = 0; i < ecgII.length; i++) {
			r[i] = fixValue(-(ecgI[i] + ecgII[i]) / 2);
		}
		return r;
	}

	/**
	 * aVL = (I - III) / 2, so I = 0.5 and III = 0.7 mV give -0.1.
	 */
	protected float[] countAVL(float[] ecgI, float[] ecgIII) {
		if (ecgI.length != ecgIII.length) {
			throw new IllegalArgumentException("length not equals");
		}
		float[] r = new float[ecgI.length];
		for (int i = 0; i < ecgI.length; i++) {
			r[i] = fixValue((ecgI[i] - ecgIII[i]) / 2);
		}
		return r;
	}

	/**
	 * 将电压限制在 ±1.65 mV 之内
	 */
	protected float fixValue(float v) {
		// Example: 1.8 returns 1.65, and -0.4 is returned unchanged.
		if (v > 1.65f) {
			return 1.65f;
		} else if (v < -1.65f) {
			return -1.65f;
		}
		return v;
	}

	/**
	 * 将原点阵按照参数指定的每块位置的像素宽度进行数据重采样 <br>
	 * 原有数据的点集大小为每秒波形宽度，重采样后的数据点集大小等于需要显示波形每一秒钟宽度。<br>
	 * 实现方式为简单的数据点集求极值
	 */
	protected float[] sampleData(short[] srcdata, FrameSingleData standard,
			EcgDrawParameter parameter) {
		float[] r = new float[parameter.widthPerFrame];
		initValue(srcdata, standard);
		// No samples give a flat frame.
		if (srcdata.length < 1) {
			return r;
		}
		double perDataWidth = parameter.widthPerFrame
				/ (double) srcdata.length;
		// With 50 samples over 100 pixels, each range holds at most one sample. Pixels 0 and 1
		// both take sample 0, and pixels 2 and 3 take sample 1, so each sample fills two pixels.
		// When an empty range occurs, pos falls on a itself.
		for (int i = 0; i < parameter.widthPerFrame; i++) {
			int a = (int) (i / perDataWidth);
			int b = (int) ((i + 1) / perDataWidth);
			// pos defaults to the range's last sample. A sample replaces it only by rising above
			// the running max (from maxLine) or dropping below the running min (from minLine). Raw
			// 2048 converts to 0 mV and raw 1229 to -1 mV.
			int maxInDpi = standard.maxLine, minInDpi = standard.minLine, pos = Math.max(a, b - 1);
			for (int x = a; x < b; x++) {
				short data = srcdata[x];
				if (data > maxInDpi) {
					maxInDpi = data;
					pos = x;
				}
				if (data < minInDpi) {
					minInDpi = data;
					pos = x;
				}
			}
			// 将选中的原始采样值换算为毫伏
			r[i] = (float) ((srcdata[pos] - 2048d) / 819d);
		}
		return r;
	}

	/**
	 * 根据设定数据值的平均值作上下基线
	 */
	protected void initValue(short[] srcData, FrameSingleData data) {
		// An empty array returns at once, leaving baseline, maxLine and minLine at their prior
		// values. Otherwise maxLine and minLine are set halfway from the mean to the largest and
		// smallest sample, so 1000, 2000 and 3000 give 2000, 2500 and 1500.
		if (srcData.length < 1) {
			return;
		}
		short max = 0, min = Short.MAX_VALUE;
		for (int i = 0; i < srcData.length; i++) {
			data.baseline += srcData[i];
			if (srcData[i] > max) {
				max = srcData[i];
			}
			if (srcData[i] < min) {
				min = srcData[i];
			}
		}
		data.baseline = (short) (data.baseline / srcData.length);
		data.maxLine = (short) ((data.baseline + max) / 2);
		data.minLine = (short) ((data.baseline + min) / 2);
	}

}
