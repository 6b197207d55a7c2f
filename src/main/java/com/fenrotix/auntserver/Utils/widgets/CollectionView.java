/*
 * Shows TreeCollection items as bubbles at random spots, bobs them up and down on a handler tick,
 * and flies tapped ones to a target point. setTreeCollections posts setDatas, which resets,
 * refills the position pools, inflates and places each view, gives it a speed and starts the tick.
 * The view tags isUp, original_y and spd carry per-view state from that setup to setOffSet. A
 * click takes the view and every view with the same dataid out of mViews and flies them, with
 * extra icons, to the flower or income target before reporting to the listener. The targets and
 * maxX/maxY must be set before data arrives, because placement and flight read them.
 */
package com.fenrotix.auntserver.Utils.widgets;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrotix.auntserver.R;
import com.fenrotix.auntserver.Utils.widgets.model.TreeCollection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class CollectionView extends FrameLayout {
	/**
	 * Built in onSizeChanged from this view's X and its height.
	 */
	public Point mDestroyPoint;
	/**
	 * Fly-off end point for type 1 items; both values stay 0 until the setter runs.
	 */
	private int[] targetLocation_flower = new int[2];
	/**
	 * Fly-off end point for type 2 items; also 0 until set.
	 */
	private int[] targetLocation_income = new int[2];
	public void setTargetLocation_flower(int x,int y) {
		this.targetLocation_flower[0]=x;
		this.targetLocation_flower[1]=y;
	}
	public void setTargetLocation_income(int x,int y) {
		this.targetLocation_income[0]=x;
		this.targetLocation_income[1]=y;
	}
	//保存不同位置点的 速度值
	private List<Float> mSpds = Arrays.asList(0.5f, 0.3f, 0.2f, 0.1f);

	//可选值 中具有重复值 纠正重复值
	private static final List<Point> CHOSE_RANDOMS = Arrays.asList(new Point(), new Point(), new Point(), new Point(), new Point(), new Point(), new Point());

	//每次 可选的 随机数
	private static final List<Float> X_MAX_CHOSE_RANDOMS = Arrays.asList(0.1f,0.05f, 0.8f,0.76f, 0.08f,0.79f, 0.9f,0.26f,0.31f,0.83f);

	/**
	 * Fractions of maxY, 12 distinct values, against 10 in the X list, so up to 12 views get
	 * distinct rows before the Y pool refills.
	 */
	private static final List<Float> Y_MAX_CHOSE_RANDOMS = Arrays.asList(0.2f, 0.26f, 0.71f, 0.27f, 0.33f,0.29f,0.35f,0.41f,0.47f,0.53f,0.59f,0.65f );

	//当前可用的 0,1之间的x
	private List<Float> mXCurrentCanShoseRandoms = new ArrayList<>();

	//当前可用的 0,1之间的y
	private List<Float> mYCurrentCanShoseRandoms = new ArrayList<>();

	/**
	 * Fractions already handed out, recorded by getX_YRandom and cleared by reset.
	 */
	private List<Float> mXRandoms = new ArrayList<>();
	private List<Float> mYRandoms = new ArrayList<>();

	//产生随机数
	private Random mRandom = new Random();

	//存贮 加入 当前 的VIEW
	private List<View> mViews = new ArrayList<>();
	//移动的范围  a->b 表示      并且 是上一个->现在的(那么 a->-b 是  现在的->上一个)
	private static final int CHANGE_RANGE = 10;
	//动画重复 的次数
	private static final int NUMFORANIMA = 10;
	//最大 间距 的距离
	private float mMaxSpace;
	//显示动画时长
	public final static int ANIMATION_SHOW_VIEW_DURATION = 500;
	//位置刷新间隔
	public final static int PROGRESS_DELAY_MILLIS = 12;
	//删除当前的延后 值
	public final static int REMOVE_DELAY_MILLIS = 2000;
	//添加进度
	private final static int WHAT_ADD_PROGRESS = 1;
	/**
	 * When true, the tick handler stops rescheduling itself; reset and onDestroy set it, and
	 * setDatas clears it.
	 */
	private boolean isCancelAnimtion;
	/**
	 * Guards startAnimation so only one tick chain runs; a second chain would move every view
	 * twice per 12 ms.
	 */
	private boolean isOpenAnimtion;

	private int mChildViewRes;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * A child lands at maxX or maxY times a drawn fraction, so with 0 every view starts at the
	 * top-left corner.
	 */
	private int maxX;
	private int maxY;

	/**
	 * The one- and two-argument constructors delegate here, so the child layout and inflater are
	 * always set.
	 */
	public CollectionView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		this.context = context;
		mChildViewRes = R.layout.water_item;
		mInflater = LayoutInflater.from(getContext());

	}

	public CollectionView(@NonNull Context context) {
		this(context, null);
	}

	public CollectionView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Diagonal of the view, e.g. 300 by 400 gives 500.
		mMaxSpace = (float) Math.sqrt(w * w + h * h);
		setDestroyPoint((int) getX(), h);
	}

	public void setmaxX(int maxX) {
		this.maxX = maxX;
	}

	public void setmaxY(int maxY) {
		this.maxY = maxY;
	}

	private void setDestroyPoint(int x, int y) {
		mDestroyPoint = new Point(x, y);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		onDestroy();
	}

	//重置 //每次重新设置都需要重置
	public void reset() {
		// Stops the tick and lets startAnimation begin a fresh one. Only views still in mViews are
		// removed; views already flying off stay until their own animation removes them.
		isCancelAnimtion = true;
		isOpenAnimtion = false;
		//移除所有
		for (int i = 0; i < mViews.size(); i++) {
			View v = mViews.get(i);
			removeView(v);
		}
		mViews.clear();
		mXRandoms.clear();
		mYRandoms.clear();
		mYCurrentCanShoseRandoms.clear();
		mXCurrentCanShoseRandoms.clear();
		// Drops pending tick messages so no stale step runs before the next start.
		mHandler.removeCallbacksAndMessages(null);
	}

	public void setTreeCollections(final List<TreeCollection> treeCollections) {
		// Null or empty input returns and leaves the current bubbles in place.
		if (treeCollections == null || treeCollections.isEmpty()) {
			return;
		}
		// Runs later on the view's message queue, not inside the caller.
		post(new Runnable() {
			@Override
			public void run() {
				setDatas(treeCollections);
			}
		});
	}

	/***
	 * 数据 显示  根据需求自定义
	 */
	private void setDatas(List<TreeCollection> treeCollections) {
		// reset leaves isCancelAnimtion true, so it must be cleared afterwards or the first tick
		// would return at once.
		reset();
		isCancelAnimtion = false;
		//设置当前可用的随机位置
		setCurrentCanChoseRandoms();
		//初始化View的属性
		addTreeCollectionView(treeCollections);
		// Speeds come after every view is added; the tick unboxes the spd, isUp and original_y
		// tags, so a view missing one would throw on the first step.
		setViewsSpd();
		//开启动画
		startAnimation();
	}

	//设置当前可用的随机位置
	private void setCurrentCanChoseRandoms() {
		mXCurrentCanShoseRandoms.addAll(X_MAX_CHOSE_RANDOMS);
		mYCurrentCanShoseRandoms.addAll(Y_MAX_CHOSE_RANDOMS);
	}

	/**
	 * 初始化View的属性
	 */
	private void addTreeCollectionView(List<TreeCollection> treeCollections) {
		for (int i = 0; i < treeCollections.size(); i++) {
			final TreeCollection treeCollection = treeCollections.get(i);
			View v = mInflater.inflate(mChildViewRes, this, false);
			ImageView iv_water = (ImageView) v.findViewById(R.id.tv_water);
			TextView tv_bot_text = (TextView) v.findViewById(R.id.tv_bot_text);
			TextView tv_top_text = (TextView) v.findViewById(R.id.tv_top_text);

			// Types 1 and 2 get their own icon and text colour; any other type keeps the layout
			// defaults.
			if (treeCollection.getType() == 1) {
				iv_water.setImageResource(R.mipmap.task_water_icon);
				tv_bot_text.setTextColor(Color.parseColor("#1CAEFF"));
				tv_top_text.setTextColor(Color.parseColor("#1CAEFF"));
			} else if (treeCollection.getType() == 2) {
				iv_water.setImageResource(R.mipmap.task_gold_icon);
				tv_bot_text.setTextColor(Color.parseColor("#FFB100"));
				tv_top_text.setTextColor(Color.parseColor("#FFB100"));
			}

			// The TreeCollection is the unkeyed tag, read back by the click and removal code; the
			// keyed tags set below do not replace it.
			v.setTag(treeCollection);
			// Type 1 shows its can_exp amount and every other type its can_award, e.g. "+5".
			tv_top_text.setText("+" + (treeCollection.getType() == 1 ? String.valueOf(treeCollection.getCan_exp()) : String.valueOf(treeCollection.getCan_award())));
			tv_bot_text.setText(treeCollection.getTitle());
			v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					handViewClick(view);
				}
			});

			//第一处理  表示是否向上移动
			v.setTag(R.string.isUp, mRandom.nextBoolean());
			//给予初始 位置
			setChildViewLocation(v);
			//添加当前view
			mViews.add(v);
			//显示view的属性设置
			addShowViewAnimation(v);
		}
	}

	//添加显示 view
	private void addShowViewAnimation(View v) {
		//添加视图
		addView(v);
		//设置透明度  缩放属性
		v.setAlpha(0f);
		// The view grows from invisible and zero size to full over 500 ms.
		v.setScaleX(0f);
		v.setScaleY(0f);
		v.animate().alpha(1f).scaleX(1f).scaleY(1f).setDuration(ANIMATION_SHOW_VIEW_DURATION).start();
	}


	public void setTapTreeCollectionListener(TapTreeCollectionListener tapTreeCollectionListener) {
		this.tapTreeCollectionListener = tapTreeCollectionListener;
	}

	private void handViewClick(View clickView) {
		//移除本次  点击的view
		if (!mViews.remove(clickView)) {
			// A view already out of mViews was tapped before, so a second tap during its fly-off
			// does nothing.
			return;
		}
		// Captured before the loop; the loop walks a copy of mViews so matching views can be
		// removed from the list midway.
		Object treeCollectionClickTag = clickView.getTag();
		//记录当前view的y
		clickView.setTag(R.string.original_y, clickView.getY());
		//执行消除动画
		animRemoveView(clickView, true);
		//循环找到 重复的，并执行消除程序。
		for (View v : new ArrayList<>(mViews)) {
			Object treeCollectionTag = v.getTag();
			//如果都是TreeCollection类型
			if (treeCollectionTag instanceof TreeCollection && treeCollectionClickTag instanceof TreeCollection) {
				// Views sharing the tapped item's dataid leave together, each with its own fly-off
				// and callbacks.
				if (((TreeCollection) treeCollectionTag).getDataid() == ((TreeCollection) treeCollectionClickTag).getDataid()) {
					mViews.remove(v);
					animRemoveView(v, true);
				}
			}
		}
	}

	/**
	 * Places a view at maxX and maxY times fractions drawn from the pools, e.g. maxX 1000 and 0.26
	 * gives x 260, and stores that y as original_y, the centre of its bobbing.
	 */
	private void setChildViewLocation(View treeCollectionView) {
		//设置随机 位置
		treeCollectionView.setX((float) ((maxX ) * getX_YRandom(mXCurrentCanShoseRandoms, mXRandoms)));
		treeCollectionView.setY((float) ((maxY ) * getX_YRandom(mYCurrentCanShoseRandoms, mYRandoms)));
		//设置移动的 条件位置大小
		treeCollectionView.setTag(R.string.original_y, treeCollectionView.getY());
	}

	//得到随机的x  或者 y 并从现有数据中移除该值 并添加到UseXAndY
	private double getX_YRandom(List<Float> currentCanShoseRandoms, List<Float> useXAndY) {
		//如果可用的小于=0  重置
		if (currentCanShoseRandoms.size() <= 0) {
			// Refills both pools from the full lists, not only the empty one; X runs out after 10
			// draws and Y after 12.
			setCurrentCanChoseRandoms();
		}

		//得到可用的  随机数 并移除
		float random = currentCanShoseRandoms.get(mRandom.nextInt(currentCanShoseRandoms.size()));
		//移除可用的
		currentCanShoseRandoms.remove((Float) random);
		//添加已用的
		useXAndY.add((Float) random);

		return random;
	}

	/**
	 * Each message moves all views one step and queues the next 12 ms later, about 83 steps a
	 * second, so a speed of 0.5 moves a view about 42 px per second.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Checked on every message, so setting the flag ends the chain at its next step.
			if (isCancelAnimtion) {
				return;
			}
			//变换到下一个位置
			setOffSet();
			mHandler.sendEmptyMessageDelayed(WHAT_ADD_PROGRESS, PROGRESS_DELAY_MILLIS);
		}
	};

	//为每个view 添加一个随机的 移动 速度
	private void setViewsSpd() {
		for (int i = 0; i < mViews.size(); i++) {
			setSpd(mViews.get(i));
		}
	}

	//每次调用获取一个随机的速率
	private void setSpd(View view) {
		// Picks one of the four per-step pixel amounts in mSpds.
		view.setTag(R.string.spd, mSpds.get(mRandom.nextInt(mSpds.size())));
	}

	/**
	 * Moves each view by its speed and reverses it 10 px either side of original_y. E.g. original
	 * 100, speed 0.5, rising: y reaches 90 after 20 steps; the next target 89.5 is below 90, so y
	 * clamps to 90, isUp turns false and a new speed is drawn. Passing 110 on the way down clamps
	 * there and flips isUp to true, keeping the speed.
	 */
	private void setOffSet() {
		for (int i = 0; i < mViews.size(); i++) {
			View view = mViews.get(i);
			float spd = (float) view.getTag(R.string.spd);
			float originalY = (float) view.getTag(R.string.original_y);
			float targetY;
			//上升
			if ((boolean) view.getTag(R.string.isUp)) {
				targetY = view.getY() - spd;
			} else {//下降
				targetY = view.getY() + spd;
			}
			//经过了 移动的 转折距离。
			if (targetY - originalY > CHANGE_RANGE) {
				view.setTag(R.string.isUp, true);
				targetY = originalY + CHANGE_RANGE;
			} else if (targetY - originalY < -CHANGE_RANGE) {
				view.setTag(R.string.isUp, false);
				setSpd(view);
				targetY = originalY - CHANGE_RANGE;
			}
			view.setY(targetY);
		}
	}

	/**
	 * 功能：计算两个坐标点的距离
	 */
	public float getDistance(Point p1, Point p2) {
		// Plain Euclidean distance, e.g. (0,0) to (3,4) gives 5.
		float x = Math.abs(p2.x - p1.x);
		float y = Math.abs(p2.y - p1.y);
		float distance = (float) Math.sqrt(x * x + y * y);
		return distance;
	}

	private TapTreeCollectionListener tapTreeCollectionListener;

	/**
	 * refreshCollectionView gets isLastAim true only from the tenth flying view of a removal.
	 */
	public interface TapTreeCollectionListener {
		void treeCollectionTap(TreeCollection treeCollection);

		void refreshCollectionView(TreeCollection treeCollection, boolean isLastAim);
	}

	/**
	 * Only types 1 and 2 animate; for any other type nothing moves and the view stays attached,
	 * though it no longer bobs.
	 */
	private void animRemoveView(final View view, final boolean isCallback) {
		Object tag = view.getTag();
		if (tag instanceof TreeCollection) {
			final TreeCollection treeCollection = (TreeCollection) tag;
			if (treeCollection.getType() == 1){
				// Step 1 moves the tapped view itself; steps 2 to 10 each add a new 32dp icon just
				// below it, giving ten flying views.
				for (int i = 1; i <=NUMFORANIMA; i++) {
					final int finalI = i;
					if (i==1){
						startAnimtion(view,targetLocation_flower, treeCollection, finalI,isCallback);
					}else {
						final ImageView imageView=new ImageView(getContext());
						imageView.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.task_water_icon));
						imageView.setX(view.getX());
						imageView.setY(view.getY()+(int) getContext().getResources().getDimension(R.dimen.dp_14));
						addView(imageView,(int) getContext().getResources().getDimension(R.dimen.dp_32),(int) getContext().getResources().getDimension(R.dimen.dp_32));
						startAnimtion(imageView,targetLocation_flower, treeCollection, finalI,isCallback);
					}
				}
			}else if (treeCollection.getType() == 2) {
				for (int i = 1; i <=NUMFORANIMA; i++) {
					final int finalI = i;
					if (i==1){
						startAnimtion(view,targetLocation_income, treeCollection, finalI,isCallback);
					}else {
						final ImageView imageView=new ImageView(getContext());
						imageView.setImageDrawable(getContext().getResources().getDrawable(R.mipmap.task_gold_icon));
						imageView.setX(view.getX());
						imageView.setY(view.getY()+(int) getContext().getResources().getDimension(R.dimen.dp_14));
						addView(imageView,(int) getContext().getResources().getDimension(R.dimen.dp_32),(int) getContext().getResources().getDimension(R.dimen.dp_32));
						startAnimtion(imageView,targetLocation_income, treeCollection, finalI,isCallback);
					}
				}
			}
		}
	}

	void startAnimtion(final View v,int endLocation[], final TreeCollection treeCollection, final int i, final boolean isCallback){
		// Values are written to translationX and translationY, running from the view's current x
		// and y to the target coordinates.
		ValueAnimator valueAnimator = ValueAnimator.ofFloat(v.getX(),endLocation[0]);

		valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float offset = (Float) animation.getAnimatedValue();
				v.setTranslationX(offset);//设置这个view的移动
			}
		});
		valueAnimator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Removes whichever view flew, the bubble or an extra icon; with isCallback the
				// listener hears once per flying view, ten times per removal.
				removeView(v);
				//回调要刷新的 listener
				if (tapTreeCollectionListener != null && isCallback) {
					tapTreeCollectionListener.refreshCollectionView(treeCollection, i == NUMFORANIMA);
				}
			}
		});

		// Scale shrinks from 1 through 0.5 to 0.2 while alpha falls from 1 to 0.3, all played
		// together.
		ObjectAnimator animator3 = ObjectAnimator.ofFloat(v, "scaleX", 1,0.5f,0.2f);
		ObjectAnimator animator4 =ObjectAnimator.ofFloat(v, "scaleY", 1,0.5f,0.2f);
		ValueAnimator valueAnimator1 = ValueAnimator.ofFloat(v.getY(),endLocation[1]);

		valueAnimator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float offset = (Float) animation.getAnimatedValue();
				v.setTranslationY(offset);//设置这个view的移动
			}
		});

		ValueAnimator valueAnimator2 = ValueAnimator.ofFloat(1,0.3f);
		valueAnimator2.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float offset = (Float) animation.getAnimatedValue();
				v.setAlpha(offset);//设置这个view的透明度
			}
		});
		AnimatorSet animatorSet = new AnimatorSet();
		animatorSet.setDuration(1200);
		//这里写了延时执行大小。
		animatorSet.setStartDelay(120 * i);
		animatorSet.setInterpolator(new AccelerateInterpolator());
		animatorSet.playTogether(animator3,animator4,valueAnimator,valueAnimator1,valueAnimator2);
		animatorSet.start();
	}

	/**
	 * Applies one value to alpha and both scales, plus the given translations.
	 */
	private void setViewProperty(View v,float al,float y,float x){
		v.setTranslationY(y);
		v.setTranslationX(x);
		v.setAlpha(al);
		v.setScaleY(al);
		v.setScaleX(al);
	}

	//开始动画
	private void startAnimation() {
		// A chain already running is left alone.
		if (isOpenAnimtion) {
			return;
		}
		// The first message runs one step at once; later ones are scheduled by the handler itself.
		mHandler.sendEmptyMessage(WHAT_ADD_PROGRESS);
		isOpenAnimtion = true;

	}


	//结束动画 并将所有的view 的动画 取消  释放资源
	private void onDestroy() {
		// The flag ends the tick chain at its next message even if one is still queued.
		isCancelAnimtion = true;
		mHandler.removeCallbacksAndMessages(this);
	}


}
