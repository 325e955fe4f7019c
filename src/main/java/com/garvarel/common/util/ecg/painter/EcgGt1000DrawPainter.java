/*
 * Provides per-lead data holders and sample math for ECG drawers. FrameData groups one
 * FrameSingleData per lead. sampleData fits a lead's raw short samples to widthPerFrame values,
 * keeping per pixel an extreme sample beyond thresholds that initValue derives from the lead's
 * mean, maximum and minimum. countIII, countAVF, countAVR and countAVL derive leads element by
 * element from equal-length inputs and clamp each result with fixValue.
 */
package com.garvarel.common.util.ecg.painter;

public class EcgGt1000DrawPainter {

	
	protected static class FrameData{
		public FrameSingleData dataI = new FrameSingleData();
		public FrameSingleData dataII = new FrameSingleData();
		public FrameSingleData dataIII = new FrameSingleData();
		public FrameSingleData dataAVR= new FrameSingleData();
		public FrameSingleData dataAVL= new FrameSingleData();
		public FrameSingleData dataAVF= new FrameSingleData();
		public FrameSingleData dataV1 = new FrameSingleData();
		public FrameSingleData dataV2 = new FrameSingleData();
		public FrameSingleData dataV3 = new FrameSingleData();
		public FrameSingleData dataV4 = new FrameSingleData();
		public FrameSingleData dataV5 = new FrameSingleData();
		public FrameSingleData dataV6 = new FrameSingleData();

		public FrameData() {}

		/**
		 * Only references are copied, so the clone and the original share every FrameSingleData
		 * and its buffer.
		 */
		@Override
		public FrameData clone(){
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
	 * 单个数据
	 */
	protected static class FrameSingleData{
		
		// 为当前屏占满值的一帧采样值
		public short[] buffer;
		
		/**
		 * Set by initValue: baseline is the sample mean, and maxLine and minLine are the midpoints
		 * between that mean and the maximum and minimum.
		 */
		public int baseline = 0; // 基线
		public short maxLine = 0; // 最大值
		public short minLine = 0; // 最小值

		public int lastX = -1;
		public int lastY = -1;

		public int maxY= 0;
	}
	
	
	/**
	 * III = II - I
	 * @return III 数据
	 */
	protected float[] countIII(float[] ecgII,float[] ecgI){
		// Unequal lengths throw IllegalArgumentException before any output is built.
		if(ecgII.length != ecgI.length){
			throw new IllegalArgumentException("length not equals");
		}
		float[] r = new float[ecgII.length];
		for(int i=0;i<r.length;i++){
			r[i] = fixValue(ecgII[i] - ecgI[i]);
		}
		return r;
	}
	
	/**
	 * AVF = (II + III) / 2 
	 */
	protected float[] countAVF(float[] ecgII,float[] ecgIII){
		if(ecgII.length != ecgIII.length){
			throw new IllegalArgumentException("length not equals");
		}
		float[] r = new float[ecgII.length];
		for(int i=0;i<r.length;i++){
			r[i] = fixValue((ecgII[i] + ecgIII[i])/2);
		}
		return r;
	}
	
	/**
	 * AVR = -(I + II)/2
	 * @return AVR 数据
	 */
	protected float[] countAVR(float[] ecgI,float[] ecgII){
		if(ecgI.length != ecgII.length){
			throw new IllegalArgumentException("length not equals");
		}
		float[] r = new float[ecgII.length];
		for(int i=0;i<r.length;i++){
			// Example: I = 0.4 and II = 0.6 give -(1.0) / 2 = -0.5.
			r[i] = fixValue((-(ecgI[i] + ecgII[i]))/2);
		}
		return r;
	}
	
	/**
	 * AVL = (I - III)/2
	 */
	protected float[] countAVL(float[] ecgI,float[] ecgIII){
		if(ecgI.length != ecgIII.length){
			throw new IllegalArgumentException("length not equals");
		}
		float[] r = new float[ecgI.length];
		for(int i=0;i<r.length;i++){
			r[i] = fixValue((ecgI[i] - ecgIII[i])/2);
		}
		return r;
	}
	/**
	 * 限制超出合计值范围
	 */
	protected float fixValue(float v){
		// Values exactly at plus or minus 1.65 pass through unchanged.
		if(v>1.65f)
			return 1.65f;
		
		if(v<-1.65)
			return -1.65f;
		
		return v;
	}
	
	/**
	 * 解压采样
	 * @param srcdata 原始采样数据
	 * @return 为1帧显示的全部采样值
	 */
	protected float[] sampleData(short[] srcdata,final FrameSingleData standard,
			EcgGt1000DrawParameter parameter) {
		
		float[] r = new float[ parameter.widthPerFrame];
		// 将所有的数据读进来,并初始化
		initValue(srcdata, standard);
		// No samples give a flat frame.
		if (srcdata.length < 1) {
			return r;
		}
		
		// 每次要处理的原始数据宽度
		double perDataWidth =(double)parameter.widthPerFrame / srcdata.length;
	 
		for (int i = 0; i < parameter.widthPerFrame; i++) {
			// 1个像素将可能包含多个数据
			int a = (int) (i / perDataWidth);
			// Pixel i covers samples a up to b - 1; with perDataWidth 1.5, pixel 0 gives a = 0, b
			// = 0, an empty range.
			int b = (int) ((i+1) / perDataWidth);
		 
			int maxInDpi = standard.maxLine;
			int minInDpi = standard.minLine;
			// 记录为极值的数据索引
			int pos = Math.max(a, b - 1);

			for (int x = a; x < b; x++) {
				short data = srcdata[x];
				// 比较取极值
				if (data > maxInDpi) {
					maxInDpi = data;
					pos = x;
				}
				if (data < minInDpi) {
					minInDpi = data;
					pos = x;
				}
			}
			// 实际的取到的刚好为极值的数据将会被转换成画图的点
			r[i] =  srcdata[pos];
		}
	 
		return r;
	}
	
	/**
	 * 根据已读取的数据，并初始化
	 */
	protected void initValue(short[] srcData,FrameSingleData data){
		// 没有数据不处理
		if (srcData.length < 1) {
			return;
		}
		// max and min start at the ends of the short range, so the first sample sets both.
		short max = Short.MIN_VALUE;
		short min = Short.MAX_VALUE;

		for (int i = 0; i < srcData.length; i++) {
			// baseline is summed onto its current value, so it must start at 0, as it does in a
			// new FrameSingleData.
			data.baseline += srcData[i];
			if (srcData[i] > max) {
				max = srcData[i];
			}
			if (srcData[i] < min) {
				min = srcData[i];
			}
		}

		// Example: samples 0, 10, 20 give a baseline of 10, a maxLine of 15 and a minLine of 5.
		data.baseline = (short) (data.baseline / srcData.length);
		data.maxLine = (short) ((data.baseline + max) / 2);
		data.minLine = (short) ((data.baseline + min) / 2);

	}
}
