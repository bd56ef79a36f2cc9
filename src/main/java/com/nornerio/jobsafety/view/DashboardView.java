/*
 * Draws a semicircular gauge: an outer arc in four equal coloured quarters, major and minor ticks,
 * number labels along an inner circle, a kite-shaped pointer and an optional caption showing the
 * value. onMeasure derives the radius, both arc rectangles and the pointer length from the width
 * and padding, and onDraw only reads them, so drawing relies on a prior measure pass. The value
 * reaches the drawing through mCreditValue, set at once by setRealTimeValue or stepped up from 0
 * by a 2.5 s animator in setCreditValueWithAnim. Angles follow the Canvas convention, 0° pointing
 * right and growing clockwise, so start 180 with sweep 180 spans the top half.
 */
package com.nornerio.jobsafety.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.nornerio.jobsafety.R;

import java.text.NumberFormat;

/**
 * @Description 自定义仪表盘
 * 
 */
public class DashboardView extends View {
	/**
	 * One Paint serves arcs, ticks, labels, pointer and caption; each step in onDraw sets the
	 * style, width, colour, size or alignment it needs, so the order of those steps matters.
	 */
	private Paint mPaint;//画笔
	private RectF mRectFArc;//外层圆弧矩阵
	private Path mPath;//path对象
	/**
	 * Circle the labels run along, inset from the padded edge by mLength2 plus one 10sp label
	 * height.
	 */
	private RectF mRectFInnerArc;//内层圆弧矩阵
	private Rect mRectText;//文字矩阵
	/**
	 * mSection + 1 label strings built once in init, so they do not follow later range changes.
	 */
	private String[] mTexts;//刻度盘上的刻度值

	/**
	 * Set in onMeasure, e.g. width 360px, no padding, 12px stroke: (360 - 0 - 24) / 2 = 168.
	 */
	private int mRadius;//外层圆弧半径
	private int mStrokeWidth;//外层圆弧的宽度
	private float mCenterX, mCenterY;//圆心坐标
	/**
	 * Distance of the pointer's tail point from the centre; also part of the measured height and
	 * the caption offset.
	 */
	private int mPSRadius;//箭头起点终点所在圆弧的半径
	/**
	 * Distance of the pointer tip from the centre, chosen in onMeasure so the tip stops short of
	 * the labels.
	 */
	private int mPLRadius;//箭头外圆半径
	private int mLength1;//粗刻度的长度
	/**
	 * Only used as an inset for the label circle and the pointer tip, not as a drawn tick length.
	 */
	private int mLength2;//细刻度的长度
	private int mPadding;//绘图时padding值
	/**
	 * Value the pointer and caption show; while animating it trails mRealTimeValue.
	 */
	private float mCreditValue;//当前信用度
	private int mStartAngle = 180;//起始角度
	private int mSweepAngle = 180;//绕过的角度
	/**
	 * Last value accepted by a setter; both setters skip a value equal to it.
	 */
	private float mRealTimeValue = 0;//实时信用度
	private boolean isShowValue = true;//是否显示实时信用度
	private int mMin = 0;       // 默认值 0
	private int mMax = 100;     // 默认值 100
	private int mSection = 10;  // 默认值 10 两数值间部分平均分成多少份
	/**
	 * With the defaults, 10 × 10 = 100 minor steps of 180 / 100 = 1.8° each.
	 */
	private int mPortion = 10;  // 默认值 10 上面每一份平均分为多少份
	private String mHeaderText = "成熟度";

	/**
	 * 初始化数据
	 */
	private void init(){
		mStrokeWidth = dp2px(6);//外层圆弧的宽度 默认6dp
		mLength1 = mStrokeWidth + dp2px(8);//长刻度 默认8dp
		// Each length builds on the previous one; at density 2 this gives 12px, 28px and 32px.
		mLength2 = mLength1 + dp2px(2);//短刻度 默认2dp
		mPSRadius = dp2px(10);//箭头起点终点所在圆弧的半径

		mPaint = new Paint();
		mPaint.setAntiAlias(true);//抗锯齿
		mRectFArc = new RectF();
		mPath = new Path();
		mRectFInnerArc = new RectF();
		mRectText = new Rect();
		mTexts = new String[mSection + 1];
		for (int i = 0; i < mTexts.length; i++) {
			// Integer step: 0..100 over 10 sections gives 10 and labels "0" to "100"; a range of
			// 0..95 would give step 9 and labels up to "90".
			int index = (mMax - mMin) / mSection;
			mTexts[i] = String.valueOf(mMin + index * i);
		}
	}

	/** 构造函数
	 * @param context 上下文
	 */
	public DashboardView(Context context) {
		this(context, null);
	}
	/** 构造函数
	 * @param context 上下文
	 * @param attrs 属性集
	 */
	public DashboardView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	/** 构造函数
	 * @param context 上下文
	 * @param attrs 属性集
	 * @param defStyleAttr 默认样式
	 */
	public DashboardView(Context context, AttributeSet attrs, int defStyleAttr) {
		// Every constructor ends here, so init runs once, after the field defaults are assigned.
		super(context, attrs, defStyleAttr);
		init();
	}

	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// The largest padding is applied to all four sides so the square holding the circle stays
		// centred.
		mPadding = Math.max(Math.max(getPaddingLeft(), getPaddingTop()), Math.max(getPaddingRight(), getPaddingBottom()));
		setPadding(mPadding, mPadding, mPadding, mPadding);

		int wideSize = resolveSize(dp2px(180), widthMeasureSpec);//圆弧的宽度解析 默认180dp
		// resolveSize asks for 180dp but yields to an exact or smaller parent width.
		mRadius = (wideSize - mPadding * 2 - mStrokeWidth * 2) / 2;//计算out半径

		// Measured at the caption's size so the height reserves room for it.
		mPaint.setTextSize(sp2px(16));//这儿应该设置成和onDraw方法里一样的字号
		if (isShowValue) {
			mPaint.getTextBounds("0", 0, "0".length(), mRectText);
		}else {
			mPaint.getTextBounds("0", 0, "".length(), mRectText);//计算出文本所占矩阵信息
		}
		// Height takes only the upper half of the circle plus room for the pointer tail and
		// caption text.
		int height = mRadius + mStrokeWidth * 2 + mPSRadius + mRectText.height() * 3;//控件高度由半径,方框宽度,箭头所在圆半径,文本高度组成

		//处理180度弧度不对称的问题
		float[] point = getCoordinatePoint(mRadius, mStartAngle);
		float[] point2 = getCoordinatePoint(mRadius, mStartAngle + mSweepAngle);
		// point[1] - mCenterY is just sin·radius, so with 180/180 both ends sit at the centre's
		// height and max is mRadius + 2·stroke, below the sum above; it only raises the height
		// when the arc ends dip below the centre.
		float max = Math.max(point[1] - mCenterY + mRadius + mStrokeWidth * 2, point2[1] - mCenterY + mRadius + mStrokeWidth * 2);
		//overrideheight
		height= (int) Math.max(height, max);

		setMeasuredDimension(wideSize, height + getPaddingTop() + getPaddingBottom());//设置宽高

		// Both coordinates use half the width because the arc rectangle is a square with the width
		// as its side.
		mCenterX = mCenterY = getMeasuredWidth() / 2f;//圆心坐标等于控件宽度的一半，即圆心在控件中心位置
		mRectFArc.set(getPaddingLeft() + mStrokeWidth,
				getPaddingTop() + mStrokeWidth,
				getMeasuredWidth() - getPaddingRight() - mStrokeWidth,
				getMeasuredWidth() - getPaddingBottom() - mStrokeWidth);//设置形状的矩阵信息

		mPaint.setTextSize(sp2px(10));//这儿设置成小号的字号
		// 这里只用到了文本高度，所以宽度按 "0" 计算
		mPaint.getTextBounds("0", 0, "0".length(), mRectText);//计算文本矩阵信息
		mRectFInnerArc.set(getPaddingLeft() + mLength2 + mRectText.height(),
				getPaddingTop() + mLength2 + mRectText.height(),
				getMeasuredWidth() - getPaddingRight() - mLength2 - mRectText.height(),
				getMeasuredWidth() - getPaddingBottom() - mLength2 - mRectText.height());//设置刻度值矩阵

		// E.g. radius 168, mLength2 32, label height 14, 5dp = 10: tip radius 168 - 56 = 112.
		mPLRadius = mRadius - (mLength2 + mRectText.height() + dp2px(5));//计算箭头点在哪个圆上
	}

	@Override protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		//画外边的那个弧形，是四条弧相加。
		mPaint.setStyle(Paint.Style.STROKE);//设置画笔为空心
		mPaint.setStrokeWidth(mStrokeWidth);//设置画笔宽度
		mPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_EE0000));//1
		// Default quarters start at 180°, 225°, 270° and 315°, each sweeping 45°.
		canvas.drawArc(mRectFArc, mStartAngle, mSweepAngle * 1f / 4, false, mPaint);//绘制圆弧
		mPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_FFD700));//2
		canvas.drawArc(mRectFArc, mStartAngle + mSweepAngle * 1f / 4, mSweepAngle * 1f / 4, false, mPaint);//绘制圆弧
		mPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_1E90FF));//3
		canvas.drawArc(mRectFArc, mStartAngle + mSweepAngle * 2f / 4, mSweepAngle * 1f / 4, false, mPaint);//绘制圆弧
		mPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_00CD66));//4
		canvas.drawArc(mRectFArc, mStartAngle + mSweepAngle * 3f / 4, mSweepAngle * 1f / 4, false, mPaint);//绘制圆弧

		//计算起始刻度线的起止点坐标
		double cosAngle = Math.cos(Math.toRadians(mStartAngle - 180));
		double sinAngle = Math.sin(Math.toRadians(mStartAngle - 180));
		// With the default start the angle is 0, so cos = 1 and sin = 0: the tick runs
		// horizontally at the centre's height from padding + stroke/2 inward to padding + stroke +
		// mLength1.
		float sx = (float) (mPadding + mStrokeWidth / 2 + mRadius * (1 - cosAngle));//起点刻度线开始点的x坐标
		float sy = (float) (mPadding + mStrokeWidth + mRadius * (1 - sinAngle));//起点刻度线开始点的y坐标
		float ex = (float) (mPadding + mStrokeWidth + mRadius - (mRadius - mLength1) * cosAngle);
		float ey = (float) (mPadding + mStrokeWidth + mRadius - (mRadius - mLength1) * sinAngle);

		//画中层的大刻度
		mPaint.setStrokeWidth(dp2px(1));
		// Each tick rotates the canvas again about the centre, so rotations add up; restore undoes
		// them all before the next pass.
		canvas.save();
		mPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_EE0000));
		canvas.drawLine(sx, sy, ex, ey, mPaint);//绘制起始处的刻度线
		float angle = mSweepAngle * 1f / mSection;//片段平均绝对角度
		for (int i = 0; i < mSection; i++) {
			float offsetAngle = angle * (i + 1);//偏移的绝对角度
			// Colour follows the tick's angle with inclusive upper bounds: at 18° steps, 18 and 36
			// are red and 54, 72 and 90 yellow.
			if (offsetAngle <= mSweepAngle * 1f / 4) {
				mPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_EE0000));
			}else if (offsetAngle > mSweepAngle * 1f / 4 && offsetAngle <= mSweepAngle * 2f / 4) {
				mPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_FFD700));
			}else if (offsetAngle > mSweepAngle * 2f / 4 && offsetAngle <= mSweepAngle * 3f / 4) {
				mPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_1E90FF));
			}else if (offsetAngle > mSweepAngle * 3f / 4) {
				mPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_00CD66));
			}
			canvas.rotate(angle, mCenterX, mCenterY);//旋转角度
			canvas.drawLine(sx, sy, ex, ey, mPaint);//绘制大刻度线
		}
		canvas.restore();

		//画中层的细刻度
		canvas.save();
		mPaint.setStrokeWidth(1);
		float eex,eey;
		cosAngle = Math.cos(Math.toRadians(mStartAngle - 180));
		sinAngle = Math.sin(Math.toRadians(mStartAngle - 180));
		// Minor ticks end at two thirds of mLength1 from the rim, so they are shorter than the
		// major ones.
		eex = (float) (mPadding + mStrokeWidth / 2 + mRadius - (mRadius - (mLength1 * 2f / 3)) * cosAngle);
		eey = (float) (mPadding + mStrokeWidth + mRadius - (mRadius - (mLength1 * 2f / 3)) * sinAngle);
		canvas.drawLine(sx, sy, eex, eey, mPaint);//绘制起始刻度线
		angle = mSweepAngle * 1f / (mSection * mPortion);
		for (int i = 0; i < mSection * mPortion; i++) {
			float offsetAngle = angle * (i + 1);
			if (offsetAngle <= mSweepAngle * 1f / 4) {
				mPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_EE0000));
			}else if (offsetAngle > mSweepAngle * 1f / 4 && offsetAngle <= mSweepAngle * 2f / 4) {
				mPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_FFD700));
			}else if (offsetAngle > mSweepAngle * 2f / 4 && offsetAngle <= mSweepAngle * 3f / 4) {
				mPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_1E90FF));
			}else if (offsetAngle > mSweepAngle * 3f / 4) {
				mPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_00CD66));
			}
			canvas.rotate(angle, mCenterX, mCenterY);
			// Every mPortion-th step, e.g. i = 9, lands on a major tick already drawn, so it is
			// skipped.
			if ((i + 1) % mPortion != 0) {
				canvas.drawLine(sx, sy, eex, eey, mPaint);
			}
		}
		canvas.restore();

		//画中层的刻度值
		mPaint.setTextSize(sp2px(10));
		mPaint.setTextAlign(Paint.Align.LEFT);
		mPaint.setStyle(Paint.Style.FILL);
		angle = mSweepAngle * 1f / (mTexts.length - 1);
		for (int i = 0; i < mTexts.length; i++) {
			float offsetAngle = angle * i;
			if (offsetAngle <= mSweepAngle * 1f / 4) {
				mPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_EE0000));
			}else if (offsetAngle > mSweepAngle * 1f / 4 && offsetAngle <= mSweepAngle * 2f / 4) {
				mPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_FFD700));
			}else if (offsetAngle > mSweepAngle * 2f / 4 && offsetAngle <= mSweepAngle * 3f / 4) {
				mPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_1E90FF));
			}else if (offsetAngle > mSweepAngle * 3f / 4) {
				mPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_00CD66));
			}
			mPaint.getTextBounds(mTexts[i], 0, mTexts[i].length(), mRectText);//文字的矩阵信息
			double arc = mRectText.width() * 180 / 2;//数字占了多长的弧
			double radius = mRadius - mLength2 - mRectText.height();//数字所在圆的半径
			// arc / (π·radius) equals half the label width converted to degrees on the label
			// circle, used to centre the text on its tick.
			double hOffsetAngle = arc / (Math.PI * radius);//计算水平偏移角度
			mPath.reset();//将路径清除
			// Uses integer mSweepAngle / mSection (18 by default); the path starts half a label
			// width before the tick and the text is laid from its start, dropped 8dp from the
			// path.
			mPath.addArc(mRectFInnerArc, mStartAngle + (mSweepAngle / mSection) * i - (float) hOffsetAngle, mSweepAngle);//添加路径
			canvas.drawTextOnPath(mTexts[i], mPath, 0, dp2px(8), mPaint);//在圆弧上画文字
		}

		//画指针的那个三角
		float creditAngle = mStartAngle + mSweepAngle * (mCreditValue - mMin) / (mMax - mMin);//当前角度
		// 288 - 180 = 108, which falls in (90, 135], so the pointer is drawn blue.
		if ((creditAngle - mStartAngle) <= mSweepAngle * 1f / 4) {
			mPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_EE0000));
		}else if ((creditAngle - mStartAngle) > mSweepAngle * 1f / 4 && (creditAngle - mStartAngle) <= mSweepAngle * 2f / 4) {
			mPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_FFD700));
		}else if ((creditAngle - mStartAngle) > mSweepAngle * 2f / 4 && (creditAngle - mStartAngle) <= mSweepAngle * 3f / 4) {
			mPaint.setColor(ContextCompat.getColor(getContext(), R.color.color_1E90FF));
		}else if ((creditAngle - mStartAngle) > mSweepAngle * 3f / 4) {
			mPaint.setColor(ContextCompat.getColor(getContext(), R.color.green));
		}

		int radius = dp2px(5);//箭头起点终点所在圆弧的半径
		mPath.reset();
		// The two base points sit 5dp from the centre at right angles to the pointer; with the tip
		// and the tail opposite it they form a four-point kite.
		float[] coordinatePoint = getCoordinatePoint(radius, creditAngle - 90);
		mPath.moveTo(coordinatePoint[0], coordinatePoint[1]);

		float[] coordinatePoint1 = getCoordinatePoint(mPLRadius, creditAngle);
		mPath.lineTo(coordinatePoint1[0], coordinatePoint1[1]);

		float[] coordinatePoint2 = getCoordinatePoint(radius, creditAngle + 90);
		mPath.lineTo(coordinatePoint2[0], coordinatePoint2[1]);

		float[] coordinatePoint3 = getCoordinatePoint(mPSRadius, creditAngle - 180);
		mPath.lineTo(coordinatePoint3[0], coordinatePoint3[1]);
		mPath.close();
		canvas.drawPath(mPath, mPaint);

		//写指针下面的诚信指数
		if (isShowValue) {
			mPaint.setTextSize(sp2px(16));
			mPaint.setTextAlign(Paint.Align.CENTER);//设置居中对齐
			// Formats in the default locale with at most two decimals, e.g. 33.333 shows as 33.33.
			NumberFormat instance = NumberFormat.getNumberInstance();
			instance.setMaximumFractionDigits(2);
			String percentage = mHeaderText + ": " + instance.format(mCreditValue);
			mPaint.getTextBounds(percentage, 0, percentage.length(), mRectText);//文字的矩阵信息
			// Baseline sits below the centre by the tail radius, two caption heights and 10px.
			canvas.drawText(percentage, mCenterX, mCenterY + mPSRadius + mRectText.height() * 2 + 10 * 1f, mPaint);//绘制中层百分件
		}

		//圆心处画白色圆点
		mPaint.setColor(Color.WHITE);
		canvas.drawCircle(mCenterX, mCenterY, dp2px(2), mPaint);
	}

	/**
	 * 单位转换 dp -> px
	 * @param dipValue
	 * @return
	 */
	private int dp2px(int dipValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dipValue, Resources.getSystem().getDisplayMetrics());
	}
	/**
	 * 单位转换 sp -> px
	 * @param spValue
	 * @return
	 */
	private int sp2px(int spValue) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, Resources.getSystem().getDisplayMetrics());
	}
	/**
	 * 获取某个角度的坐标
	 * @param radius 半径
	 * @param angle 角度
	 * @return
	 */
	public float[] getCoordinatePoint(int radius, float angle) {
		// Every branch equals (cx + cos·r, cy + sin·r); 90, 180 and 270 are set exactly. E.g. 288°
		// takes the last branch: 72°, x ≈ cx + 0.309r, y ≈ cy - 0.951r.
		float[] point = new float[2];
		double arcAngle = Math.toRadians(angle); //将角度转换为弧度
		if (angle < 90) {
			point[0] = (float) (mCenterX + Math.cos(arcAngle) * radius);
			point[1] = (float) (mCenterY + Math.sin(arcAngle) * radius);
		} else if (angle == 90) {
			point[0] = mCenterX;
			point[1] = mCenterY + radius;
		} else if (angle > 90 && angle < 180) {
			arcAngle = Math.PI * (180 - angle) / 180.0;
			point[0] = (float) (mCenterX - Math.cos(arcAngle) * radius);
			point[1] = (float) (mCenterY + Math.sin(arcAngle) * radius);
		} else if (angle == 180) {
			point[0] = mCenterX - radius;
			point[1] = mCenterY;
		} else if (angle > 180 && angle < 270) {
			arcAngle = Math.PI * (angle - 180) / 180.0;
			point[0] = (float) (mCenterX - Math.cos(arcAngle) * radius);
			point[1] = (float) (mCenterY - Math.sin(arcAngle) * radius);
		} else if (angle == 270) {
			point[0] = mCenterX;
			point[1] = mCenterY - radius;
		} else {
			arcAngle = Math.PI * (360 - angle) / 180.0;
			point[0] = (float) (mCenterX + Math.cos(arcAngle) * radius);
			point[1] = (float) (mCenterY - Math.sin(arcAngle) * radius);
		}
		return point;
	}
	/**
	 * 设置实时信用度
	 * @param creditValue 实时信用度
	 */
	public void setCreditValueWithAnim(float creditValue){
		// Values outside [mMin, mMax] or equal to the last target are ignored; accepted ones
		// animate up from 0, not from the current value.
		if (mRealTimeValue != creditValue && !(creditValue < mMin) && !(creditValue > mMax)) {
			mRealTimeValue = creditValue; //0~100 之间
			ValueAnimator animator = ValueAnimator.ofFloat(0, mRealTimeValue);
			animator.setDuration(2500);
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override public void onAnimationUpdate(ValueAnimator valueAnimator) {
					mCreditValue = (float) valueAnimator.getAnimatedValue();
					// postInvalidate queues a redraw and can be called off the UI thread.
					postInvalidate();
				}
			});
			animator.start();
		}
	}

	/**
	 * 获取实时信用度
	 * @return 实时信用度
	 */
	public float getRealTimeValue() {
		// Returns the target, not the value currently drawn during an animation.
		return mRealTimeValue;
	}

	/**
	 * 设置实时信用度
	 * @param realTimeValue 实时信用度
	 */
	public void setRealTimeValue(float realTimeValue) {
		if (mRealTimeValue != realTimeValue && !(realTimeValue < mMin) && !(realTimeValue > mMax)) {
			mRealTimeValue = realTimeValue;
			// Sets the drawn value too, so the pointer jumps without animating.
			mCreditValue = realTimeValue;
			postInvalidate();
		}
	}
}
