/*
 * Renders an editable 3D surface graph of a grid of map values with OpenGL ES 2.0, inside a wire
 * frame that has tick marks and textured number labels. A host sets the counts, ranges and
 * intervals with initWithMapData. It then calls InitializeExGraph, initializeScaleData and
 * initializeScaleValueData, which all read those fields. InitializeExGraph expands the map into a
 * (2·xmatrixCount+1)×(2·zmatrixCount+1) grid of GraphData cells: cells at odd row and odd column
 * hold map points, and the other cells bridge the gaps between them. Each onDrawFrame rebuilds the
 * vertex, colour and normal buffers from that grid, then draws the surface, the frame lines and
 * the labels in that order, using the program, handles and matrices held in GLES. The edit methods
 * move positions or heights of grid cells in place and then call GraphCallback.OnChanged.
 */
package telbetor.powertuner.Graph;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * GLSurfaceView calls onSurfaceCreated, onSurfaceChanged and onDrawFrame on its rendering thread,
 * and every frame reads the cell grid and label lists that the public init and edit methods write.
 */
public class GLRenderer implements GLSurfaceView.Renderer {

	/**
	 * Line segments for the frame, the Y grid lines and the X/Z ticks. initializeScaleData refills
	 * this list, and drawScales draws every entry in one GL_LINES batch, taking two vertices and
	 * two colours from each entry.
	 */
	private ArrayList<ScaleData>			scaleDatas 					= new ArrayList<ScaleData>();		//軸用
	/**
	 * Label quads built by initializeScaleValueData: two per X value here, four per Y value and
	 * two per Z value in the lists below, each carrying its own text bitmap.
	 */
	private ArrayList<ScaleValueData>		scaleXaxisValueDatas		= new ArrayList<ScaleValueData>();	//軸テキストデータ用(X軸)
	private ArrayList<ScaleValueData>		scaleYaxisValueDatas		= new ArrayList<ScaleValueData>();
	private ArrayList<ScaleValueData>		scaleZaxisValueDatas		= new ArrayList<ScaleValueData>();
	
	/**
	 * One map point per setting cell, in row-major order: entry i sits at map row i / xmatrixCount
	 * and column i % xmatrixCount. This is why InitializeExGraph finds the left neighbour at i-1
	 * and the back neighbour at i-xmatrixCount. The array needs at least xmatrixCount·zmatrixCount
	 * entries.
	 */
	private MapDataForGraph[]				MapDataArray;
	/**
	 * Grid positions of the setting cells (odd row, odd column), listed in the same row-major
	 * order as MapDataArray so that index i in both refers to the same point.
	 */
	private ArrayList<Coordinate>			SettingDataIndex 			= new ArrayList<Coordinate>();

	/**
	 * Called at the end of each edit method without a null check, so a null callback makes those
	 * methods throw after they have already changed the cells.
	 */
	private GraphCallback					graphCallback;						//コールバック

	/**
	 * Floats per colour; SetGraph's colour loop steps by a literal 4, so that loop only matches
	 * while this stays 4.
	 */
	private int								RGBASize 					= 4;				//RGBAの数
	/**
	 * Number of map points along X. The cell grid is 2·xmatrixCount+1 columns wide, so each point
	 * has a bridging column on either side; for example, 4 points give 9 columns.
	 */
	private int								xmatrixCount 				= 4;				//X軸分割数(デフォルト)
	private int								zmatrixCount 				= 4;				//Z軸分割数(デフォルト)
	/**
	 * Indexed [z][x]. InitializeExGraph allocates it and SetGraph reads it every frame, so drawing
	 * before InitializeExGraph has run fails on a null array.
	 */
	private GraphData						GraphDataArray[][];									//マップ格納配列(ずらし値ぶんも含む)
	/**
	 * The X and Z minimum and maximum give the half extents used to centre the surface, frame and
	 * labels; yaxisMin and yaxisMax bound the horizontal grid lines.
	 */
	private int								xaxisMin 					= 0;				//X軸最小値(デフォルト)
	private int								yaxisMin 					= 0;				//Y軸最小値(デフォルト)
	private int								zaxisMin 					= 0;				//Z軸最小値(デフォルト)
	private int								xaxisMax 					= 15000;			//X軸最大値(デフォルト)
	private int								yaxisMax 					= 0;				//Y軸最大値(デフォルト)
	private int								zaxisMax 					= 100;				//Z軸最大値(デフォルト)
	/**
	 * Width of one setting cell in axis units, and also the step between X ticks, so a value of 0
	 * makes initializeScaleData divide by zero.
	 */
	private int								xaxisInterval;									//X軸値間隔
	private int								zaxisInterval;									//Z軸値間隔
	/**
	 * Nominal cell width. Gap widths subtract it from the distance between neighbouring points,
	 * while gap cells start at a neighbour plus a literal 1.0f, so a gap ends exactly at the next
	 * point only while this value is 1.
	 */
	private int								oneSideLength 				= 1;				//スケーリング用(ひとかけ)
	/**
	 * Divisors that turn label values into axis positions: [0] for X and [1] for Z. Both start at
	 * 0, so setScaleFactorValueXaxis must run before initializeScaleValueData whenever the X or Z
	 * text list has entries; otherwise the integer division throws.
	 */
	private int 							scaleFactorValue[] 			= {0,0}; 			//軸,テキスト表示値倍率(xz表示値倍率用)

	/**
	 * Width over height of the surface, set in onSurfaceChanged and passed to gluPerspective.
	 */
	private float							aspect;
	/**
	 * Direct buffers handed to glVertexAttribPointer. Each draw method fills the ones it needs,
	 * draws, and then drops them, so no buffer is kept from one draw call to the next.
	 */
	private FloatBuffer 					vertexBuffer;										//描画頂点用
	private FloatBuffer 					colorBuffer;										//頂点描画色用
	private FloatBuffer						normalBuffer;
	private FloatBuffer						uvBuffer;

	/**
	 * Raw lists expected to hold Integer values; initializeScaleValueData casts each element to
	 * Integer. X and Z values are divided by scaleFactorValue before they are placed, while Y
	 * values are used directly as heights.
	 */
	public ArrayList 						scaleXaxisForText 			= new ArrayList();	//X軸表示値
	public ArrayList 						scaleYaxisForText 			= new ArrayList();	//Y軸表示値
	public ArrayList 						scaleZaxisForText 			= new ArrayList();	//Z軸表示値
	
	//Zoom level
	public float 							mZoom 						= 35.0f;
	/**
	 * Bounds for mZoom, the camera distance along +Z. Callers may write any value to mZoom, and
	 * each frame clamps it into [mZoomMin, mZoomMax] before building the view matrix, so 70
	 * becomes 55 and 5 becomes 15.
	 */
	private float 							mZoomMax 					= 55.0f;
	private float 							mZoomMin 					= 15.0f;

	//コンストラクタ
	public GLRenderer(GraphCallback _graphCallback) {
		// Only the callback is stored here. The geometry is built later by the init methods, and
		// the GL state is built by the surface callbacks.
		graphCallback 	= _graphCallback;
	}

	/**
	 * GLES.makeProgram has to run first because the attribute enables and uniform writes that
	 * follow all use handles held in GLES. The light colours are set only here; each frame
	 * rewrites just the light position and the material values.
	 */
	@Override
	//サーフェス生成
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {

		//--------------------------------
		//GL処理関連初期設定
		//--------------------------------

		//GLES共通点のヒモ付
		GLES.makeProgram();
		
		//頂点,カラー,法線のベクトル有効化
		GLES20.glEnableVertexAttribArray( GLES.positionHandle );
		GLES20.glEnableVertexAttribArray( GLES.normalHandle );
		GLES20.glEnableVertexAttribArray( GLES.colorHandle );

		//デプステスト
		GLES20.glEnable(GL10.GL_DEPTH_TEST);

		//ライト初期設定
		GLES20.glUniform4f(GLES.lightAmbientHandle, 0.2f, 0.2f, 0.2f, 1.0f);
		// Diffuse 0.7 grey with no specular light colour. The green specular set as a material
		// each frame is multiplied into this black specular term, as in the usual
		// ambient/diffuse/specular lighting model the uniform names follow.
		GLES20.glUniform4f(GLES.lightDiffuseHandle, 0.7f, 0.7f, 0.7f, 1.0f);
		GLES20.glUniform4f(GLES.lightSpecularHandle, 0.0f, 0.0f, 0.0f, 1.0f);

		//UV
		uvBuffer = makeUVBuffer();

		//背景色
		GLES20.glClearColor(0.4f, 0.4f, 0.4f, 1.f);
	}


	/**
	 * Runs after creation and on each resize; it rebuilds the projection for the new aspect ratio.
	 */
	@Override
	//サーフェス表示領域の大きさが変更
	public void onSurfaceChanged(GL10 unused, int width, int height) {

		GLES20.glViewport(0, 0, width, height);
		// Width is cast to float before the division, so the ratio keeps its fraction. A height of
		// 0 gives Infinity or NaN rather than throwing.
		aspect = (float)width/height;
		
	    float f = 3.0f;									//near
	    float g = 100.0f;								//far

		// This frustum uses near 3 and far 100. mPMatrix is set to identity and refilled by
		// gluPerspective below, so the projection that reaches the frame is the 45° one.
		Matrix.frustumM( GLES.mPMatrix , 0 , 
				-aspect, aspect,
				-1, 1,
				f, g);
	    
	    //uMVPMatrixのハンドル取得
	    GLES.muMVPMatrixHandle = GLES20.glGetUniformLocation( GLES.program, "uMVPMatrix");

		// graphDrawDisplayHight resets mVMatrix and rebuilds it with setLookAtM on every frame, so
		// the view set here is replaced before any draw.
		GLES.gluLookAt(GLES.mVMatrix	,
				0.0f, 0.0f, 0.0f		, /*視点*/ 
				0.0f, 0.0f, 0.0f		, /*中心点*/
				0.0f, 1.0f, 0.0f 		 /*上方向*/
				);
		
		//単位行列
		Matrix.setIdentityM(GLES.mPMatrix,0);
		
		// Vertical field of view 45°, near 1, far 100. With mZoom held in 15..55, the origin the
		// camera looks at always lies inside this depth range.
		GLES.gluPerspective(
				GLES.mPMatrix,
				45.0f		, //視野角, y軸
				aspect, //アスペクト比
				1.0f		, //near
				100.0f		//far
				);
	}
	
	@Override
	//描画
	public void onDrawFrame(GL10 unused) {
		// All per-frame work happens in graphDrawDisplayHight; nothing here depends on the GL10
		// argument.
		graphDrawDisplayHight();
	}
	
	//------------------------------------------------
	// Drawing
	//------------------------------------------------

	//グラフ描画
	private void graphDrawDisplayHight()
	{
		// Colour and depth are both cleared, so the depth test enabled in onSurfaceCreated starts
		// fresh each frame.
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

		// The identity here and the setLookAtM that follows are both replaced by the second
		// setLookAtM after the zoom clamp.
		Matrix.setIdentityM(GLES.mVMatrix,0);

		//ライト位置
		GLES20.glUniform4f(GLES.lightPosHandle, 0.0f, 30.0f, 0.0f, 1.0f);

		//Material color
		 GLES20.glUniform4f(GLES.materialAmbientHandle, 0.1f, 0.1f, 0.1f, 1.0f); //環境光
		 // Material values are written every frame, before the surface and line passes that use
		 // them.
		 GLES20.glUniform4f(GLES.materialDiffuseHandle, 0.7f, 0.7f, 0.7f, 1.0f); //拡散光
		 GLES20.glUniform4f(GLES.materialSpecularHandle, 0.0f, 1.0f, 0.0f, 1.0f); //スペクラ
		 GLES20.glUniform1f(GLES.materialShininessHandle, 10.0f);                 //光沢値

		//ズーム
		Matrix.setLookAtM(GLES.mVMatrix,0,
				0.0f, 0.0f, mZoom, 	//視点
				0.0f, 0.0f, 0.0f,   //中心点
				0.0f, 1.0f, 0.0f	//上方向ベクトル
				);

		// The view built just above used mZoom before clamping. It is rebuilt below the clamp, so
		// only the clamped distance reaches the MVP matrix.
		if(mZoom > mZoomMax)
		{
			mZoom = mZoomMax;
		}

		if(mZoom < mZoomMin)
		{
			mZoom = mZoomMin;
		}

		// Camera at (0, 0, mZoom) looking at the origin with +Y up; the surface and frame are
		// shifted around the origin by their half-range offsets.
		Matrix.setLookAtM(GLES.mVMatrix,0,
				0.0f  , 0.0f, mZoom, 	//視点
				0.0f, 0.0f, 0.0f,   //中心点
				0.0f, 1.0f, 0.0f	//上方向ベクトル
				);

		// MVP = projection × view × model. The model-view product goes into a temporary first, so
		// the second multiply never writes into one of its own inputs, which Matrix.multiplyMM
		// does not support.
		float[] tmpMVMatrix = new float[16];
		Matrix.multiplyMM(tmpMVMatrix, 0, GLES.mVMatrix, 0, GLES.mMMatrix, 0);
		Matrix.multiplyMM(GLES.mMVPMatrix, 0, GLES.mPMatrix, 0, tmpMVMatrix, 0);

		// Runs after all three matrices are built and before any draw call, so every pass below
		// uses this frame's camera.
		GLES.updateMatrix();

		//パス
		drawGraph();		//グラフ
		// The frame lines are drawn after the surface, and the labels last: they turn on alpha
		// blending, and their transparent bitmap pixels blend over the geometry already in the
		// colour buffer.
		drawScales();		//軸
		drawScaleValue();	//軸表示値	

	}

	/**
	 * Draws every label quad: X first, then Y, then Z. Each call uploads and deletes its own
	 * texture, so per-frame cost grows with the number of labels.
	 */
	public void drawScaleValue() 
	{
		for(int i = 0; i < scaleXaxisValueDatas.size(); i++)
		{
			drawScaleValueDatas(scaleXaxisValueDatas.get(i));
		}

		for(int i = 0; i < scaleYaxisValueDatas.size(); i++)
		{
			drawScaleValueDatas(scaleYaxisValueDatas.get(i));
		}

		for(int i = 0; i < scaleZaxisValueDatas.size(); i++)
		{
			drawScaleValueDatas(scaleZaxisValueDatas.get(i));
		}
	}

	//グラフ設定
	private void drawGraph()
	{
		// SetGraph rebuilds the three buffers from GraphDataArray on every frame, so an edit
		// method's change to a cell appears on the next frame with no extra call.
		SetGraph();

		//頂点
		GLES20.glEnableVertexAttribArray(GLES.positionHandle);
		// Three floats per position with stride 0, matching the packed layout SetGraph writes;
		// colours below take RGBASize floats and normals three.
		GLES20.glVertexAttribPointer(GLES.positionHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);

		//色
		GLES20.glEnableVertexAttribArray(GLES.colorHandle);
		GLES20.glVertexAttribPointer(GLES.colorHandle, 4, GLES20.GL_FLOAT, false, 0, colorBuffer);

		//法線
		GLES20.glEnableVertexAttribArray(GLES.normalHandle);
		GLES20.glVertexAttribPointer(GLES.normalHandle, 3, GLES20.GL_FLOAT, false, 0, normalBuffer);

		// The draw below uses 12 vertices per cell of the (xmatrixCount·2+1) × (zmatrixCount·2+1)
		// grid; with both counts 4 that is 81 cells, 972 vertices.
		int u_type = 0;
		// The surface and the frame lines both write 0 to this uniform; the label pass writes 1.
		GLES20.glUniform1i(GLES.uniformHandle, u_type);

		//描画
		GLES20.glDrawArrays( GLES20.GL_TRIANGLES,
				0					,
				(xmatrixCount * 2 + 1) * (zmatrixCount * 2 + 1) * 12
				);

		//頂点
		GLES20.glDisableVertexAttribArray( GLES.positionHandle );
		GLES20.glDisableVertexAttribArray( GLES.colorHandle );
		GLES20.glDisableVertexAttribArray( GLES.normalHandle );

		//初期化
		vertexBuffer = null;
		// The references are dropped after the draw, and drawScales builds its own buffers next,
		// so no pass draws from another pass's data.
		colorBuffer = null;
		normalBuffer = null;
	}

	//各軸描画
	private void drawScales()
	{
		// Each ScaleData contributes one line: two vertices of three floats and two colours of
		// RGBASize floats.
		int scaleDatasSize 	= scaleDatas.size();

		// Only the first scaleDatasSize·6 vertex floats and scaleDatasSize·8 colour floats are
		// filled, and the draw below reads two vertices per entry, so the zero tail of each array
		// is never drawn.
		float vertexarray[] = new float[scaleDatasSize * 2 * 3 * 4];
		float colorarray[] 	= new float[scaleDatasSize * (RGBASize * 2) * 4];

		for(int u = 0; u < scaleDatasSize; u++)
		{
			float tmpvertexarray[] 	=  ArrayConvert(scaleDatas.get(u).getVertex(), 2, 3);
			float tmpcolorarray[] 	=  ArrayConvert(scaleDatas.get(u).getColor(), 2, RGBASize);

			for(int i = 0; i < 6; i++)
			{
				// Entry u lands at vertex floats u·6 to u·6+5 and colour floats u·8 to u·8+7; for
				// example, the third entry (u=2) takes floats 12..17 and 16..23.
				vertexarray[(u * 6) + i] = tmpvertexarray[i];
			}

			for(int i = 0; i < (RGBASize * 2); i++)
			{
				colorarray[(u * (RGBASize * 2)) + i]  =  tmpcolorarray[i];
			}
		}

		vertexBuffer = makeFloatBuffer(vertexarray);
		colorBuffer = makeFloatBuffer(colorarray);

		//頂点
		GLES20.glEnableVertexAttribArray(GLES.positionHandle);
		GLES20.glVertexAttribPointer(GLES.positionHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);

		//色
		GLES20.glEnableVertexAttribArray(GLES.colorHandle);
		GLES20.glVertexAttribPointer(GLES.colorHandle, 4, GLES20.GL_FLOAT, false, 0, colorBuffer);

		//描画
		GLES20.glLineWidth(1);

		int u_type = 0;
		GLES20.glUniform1i(GLES.uniformHandle, u_type);
		// Vertices 2u and 2u+1 form line u: 8 frame edges, then 2 lines per Y level, then 2 ticks
		// per X step and 2 per Z step.
		GLES20.glDrawArrays ( GLES20.GL_LINES,	0,		(scaleDatasSize * 2) );

		//頂点
		GLES20.glDisableVertexAttribArray( GLES.positionHandle );
		GLES20.glDisableVertexAttribArray( GLES.colorHandle );
		GLES20.glDisableVertexAttribArray( GLES.normalHandle );

		//初期化
		vertexBuffer = null;
		colorBuffer = null;
		normalBuffer = null;
	}

	//軸表示値表示
	private void drawScaleValueDatas(ScaleValueData tmpScaleValueDatas) 
	{
		//頂点
		GLES20.glEnableVertexAttribArray(GLES.positionHandle);
		// Draws one label as an alpha-blended textured quad. It creates a texture name, uploads
		// the label's bitmap, draws, and then deletes the texture, so no texture object is kept
		// from one frame to the next.
		GLES20.glEnableVertexAttribArray(GLES.uvHandle);
		GLES20.glEnableVertexAttribArray(GLES.texHandle);

		//テクスチャ
		GLES20.glEnable(GLES20.GL_TEXTURE_2D);

		// create a blended alpha channel
		GLES20.glEnable(GLES20.GL_BLEND);
	    // Standard over blending: the cleared, fully transparent background of the text bitmap
	    // lets already drawn geometry show through around the glyphs.
	    GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

		int vertexBarraySize = 12;
		// Takes the first 12 vertices of the label geometry, three floats each, giving the 36
		// floats drawn below.
		float vertexarray[] =  ArrayConvert(tmpScaleValueDatas.getVertex(), vertexBarraySize, 3);

		//Texture Data
		int[] textureIds = new int[1];
		GLES20.glGenTextures(1, textureIds, 0);
		// Unit 0 is activated so that the sampler value 0 written below reads this texture.
		GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
		GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[0]);

		// Texture Informations. ex)border, scale ...
		GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, tmpScaleValueDatas.textimage, 0);

		//Texture settings-----------------------------------------
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER,GL10.GL_NEAREST);
		// Nearest filtering with no mipmap chain, since texImage2D uploads only level 0; both
		// minification and magnification sample the single level.
		GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER,GL10.GL_NEAREST);

		//バッファ作成------------------------------------
		vertexBuffer 					= makeFloatBuffer(vertexarray);
		// makeUVBuffer is rebuilt for every label because the end of this method sets uvBuffer to
		// null.
		uvBuffer 						= makeUVBuffer();

		//頂点------------------------------------------
		GLES20.glEnableVertexAttribArray(GLES.positionHandle);
		GLES20.glVertexAttribPointer(GLES.positionHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);

		//texture---------------------------------------
		//sampler
		GLES20.glUniform1i(GLES.texHandle, 0);
		// Two floats per vertex, read from the six UV pairs of makeUVBuffer.
		GLES20.glVertexAttribPointer(GLES.uvHandle, 2, GLES20.GL_FLOAT, false, 0, uvBuffer);

		int u_type = 1;
		// Value 1 marks the textured label pass; the surface and lines use 0.
		GLES20.glUniform1i(GLES.uniformHandle, u_type);
		GLES20.glVertexAttribPointer(GLES.positionHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);


		GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexBarraySize);

		vertexBuffer = null;
		uvBuffer = null;
		// The texture is deleted right after its single draw, so the next frame uploads every
		// label bitmap again.
		GLES20.glDeleteTextures(1, textureIds, 0);

		GLES20.glDisable(GLES20.GL_BLEND);
		GLES20.glDisable(GLES20.GL_TEXTURE_2D);

		GLES20.glDisableVertexAttribArray(GLES.positionHandle);
		GLES20.glDisableVertexAttribArray(GLES.uvHandle);
		GLES20.glDisableVertexAttribArray(GLES.texHandle);
	}

	//バッファ作成
	private FloatBuffer makeFloatBuffer(float[] vals)
	{
		// Direct, native-order storage is what glVertexAttribPointer needs for client-side arrays;
		// 4 bytes per float, so 36 floats take 144 bytes.
		ByteBuffer bb = ByteBuffer.allocateDirect(vals.length * 4);
		FloatBuffer fb = bb.order(ByteOrder.nativeOrder()).asFloatBuffer();
		
		//配列の内容でバッファーを満たす
		fb.put(vals);
		// put leaves the position at the end of the data. Rewinding to 0 makes GL read from the
		// first float.
		fb.position(0);
		return fb;
	}

	//グラフ設定
	private void SetGraph()
	{
		// Flattens every cell into the three draw arrays in row-major [z][x] order. A cell holds
		// 12 vertices (four triangles), each with three position floats, RGBASize colour floats
		// and three normal floats.
		int vertxsetsize 	= xmatrixCount * 2 + 1;		//X座標保持分×挟み込み
		int vertzsetsize 	= zmatrixCount * 2 + 1;		//Z座標保持分×挟み込み
		int arrayvertsize 	= (vertxsetsize) * (vertzsetsize);
		int arraycolorsize 	= (vertxsetsize) * (vertzsetsize) * (RGBASize * 12);

		// For 4×4 map points: 81 cells, 81·36 = 2916 position floats, 2916 normal floats and 81·48
		// = 3888 colour floats.
		float vertexarray[] = new float[arrayvertsize * (12 * 3)];
		float colorarray[] 	= new float[arraycolorsize];
		float normalarray[] = new float[arrayvertsize * (12 * 3)];			//法線

		for( int i = 0; i < vertzsetsize ; i++ )
		{
			for( int y = 0; y < vertxsetsize ; y++ )
			{
				// i walks grid rows (Z) and y walks columns (X), matching the [z][x] indexing.
				GraphData tmpGraphData =  GraphDataArray[i][y];

				//頂点
				float tmpvertexarray[] 	= ArrayConvert(tmpGraphData.getVertex(), 12, 3);
				for(int u = 0; u < (12 * 3); u++)
				{
					// Cell (i, y) starts at (i·vertxsetsize + y)·36. With 9 columns, cell (1, 2)
					// starts at (9 + 2)·36 = 396.
					vertexarray[(i * vertxsetsize * (12 * 3)) + (y * (12 * 3)) + u]  =  tmpvertexarray[u];
				}

				//色
				float tmpcolorarray[] 	=  ArrayConvert(tmpGraphData.getColors(), 12, RGBASize);
				for(int u = 0; u < (RGBASize * 12); u++)
				{
					colorarray[(i * vertxsetsize * (RGBASize * 12)) + (y * (RGBASize * 12)) + u]  =  tmpcolorarray[u];
				}

				//法線
				float tmpnormaldarray[] 	=  ArrayConvert(tmpGraphData.getNormalVector(), 12, 3);
				for(int u = 0; u < (12 * 3); u++)
				{
					normalarray[(i * vertxsetsize * (12 * 3)) + (y * (12 * 3)) + u]  =  tmpnormaldarray[u];
				}
			}
		}

		// Every RGBA group is lowered by 0.5 per colour channel, and alpha is forced to 1. For
		// example, (0.8, 0.6, 0.2, a) becomes (0.3, 0.1, -0.3, 1.0).
		for(int u = 0; u < arraycolorsize; u+=4)
		{
			colorarray[u] 		-= 0.5f;
			colorarray[(u+1)] 	-= 0.5f;
			colorarray[(u+2)] 	-= 0.5f;
			colorarray[(u+3)] 	= 1.0f;
		}

		vertexBuffer 	= makeFloatBuffer(vertexarray);
		normalBuffer 	= makeFloatBuffer(normalarray);
		colorBuffer 	= makeFloatBuffer(colorarray);
	}
	
	//------------------------------------------------
	//汎用処理
	//------------------------------------------------
	
	//2次元配列をfloat配列に変換
	private float[] ArrayConvert(float[][] inputarray,int arraysize,int SubElementNum)
	{
		// Flattens the first arraysize rows, and the first SubElementNum values of each row, into
		// one array row by row; {{1,2,3},{4,5,6}} with (2, 3) gives {1,2,3,4,5,6}. Fewer rows or
		// shorter rows throw ArrayIndexOutOfBoundsException, and extra rows or values are ignored.
		int ArraySize 					= arraysize * SubElementNum;
		float outputarray[]		 		= new float[ArraySize];
		ArrayList<Float> inputfloatlist 	= new ArrayList<Float>();

		for (int i = 0; i < arraysize ;i++ )
		{
			for(int  u = 0; u < SubElementNum ;u++)
			{
				inputfloatlist.add((inputarray[i][u]));
			}
		}
		
		for (int i = 0; i < inputfloatlist.size() ;i++ )
		{
			outputarray[i] = inputfloatlist.get(i);
		}

		return outputarray;
	}

	//##################################GRAPHグラフWork################################
	//初期設定
	public GLRenderer initWithMapData(
			MapDataForGraph[] _maparray,

			int XsetMatrixCount,
			int YsetMatrixCount,

			int xMax,
			int yMax,
			int zMax,
			int xMin,
			int yMin,
			int zMin,

			int xAxisIntarval,
			int yAxisIntarval,
			int zAxisIntarval)
	{
		// Only stores values; nothing is built until InitializeExGraph and the scale initialisers
		// run. The array is kept by reference, so element changes the caller makes are seen by the
		// next InitializeExGraph call.
		MapDataArray = _maparray;
		//分割数
		xmatrixCount = XsetMatrixCount;
		// The second count sets the number of points along Z, the depth axis of the grid.
		zmatrixCount = YsetMatrixCount;

		//x軸,y軸,z軸Max値
		xaxisMax =  xMax;
		yaxisMax = yMax;
		zaxisMax =  zMax;

		//x軸,y軸,z軸Min値
		xaxisMin =  xMin;
		yaxisMin =  yMin;
		zaxisMin =  zMin;

		xaxisInterval	= xAxisIntarval;
		zaxisInterval	= zAxisIntarval;

		// Returns this so the caller can chain straight into the other init calls.
		return this;
	}

	//初期化(外部処理用)
	public void InitializeExGraph()
	{ 
		// Replaces GraphDataArray with a fresh grid. Then, for each map point in row-major order,
		// it fills the point's own cell and the bridging cells around it, choosing the bridge
		// shapes by whether the point lies in the first or last row or column. Bridges to the back
		// and left read the heights of points handled earlier in the loop, so SettingDataIndex
		// must stay row-major.
		int vertxsetsize = xmatrixCount * 2 + 1;		//X座標保持分×挟み込み
		int vertzsetsize = zmatrixCount * 2 + 1;		//Z座標保持分×挟み込み

		//--------------------------------
		//立方体作成
		//--------------------------------

		GraphData _zerodata 		= new GraphData();	//設定位置
		GraphData _negadirdata 		= new GraphData();	//-z方向
		GraphData _negazaxisdata	= new GraphData();	//-x方向
		GraphData _pzaxisdata		= new GraphData();	//+x方向
		GraphData _cpdata			= new GraphData();	//+z方向
		GraphData _cpposxzdata		= new GraphData();	//+x+z方向
		GraphData _cnposxdata		= new GraphData();	//+x-z方向
		GraphData _cnposzdata		= new GraphData();	//-x-z方向
		GraphData _cnposxzdata		= new GraphData();	//-x+z方向

		// Every slot gets its own empty GraphData, so cells that no setting cell reaches still
		// draw from defined objects.
		GraphDataArray 				= new GraphData[vertzsetsize][vertxsetsize];	//マップデータ

		for(int i = 0; i < vertzsetsize; i++)
		{
			for(int j = 0; j < vertxsetsize; j++)
			{
				GraphDataArray[i][j] = new GraphData();
			}
		}

		//奇数位置のみ設定位置
		SettingDataIndex.clear();
		// With 4×4 points, rows and columns 1, 3, 5 and 7 qualify, giving 16 positions. Entry 5 is
		// grid row 3, column 3, which is map row 1, column 1, the same point as MapDataArray[5].
		for(int i = 0; i < vertzsetsize; i++)
		{
			if( i % 2 == 1 )
			{
				for(int u = 0; u < vertxsetsize; u++)
				{
					if( u % 2 == 1 )
					{
						SettingDataIndex.add(new  Coordinate(i, u));
					}
				}
			}
		}

		// The list is empty when either count is 0, which leaves every cell as the empty GraphData
		// made above.
		if(SettingDataIndex.size() > 0)
		{
			for( int  i = 0;  i < SettingDataIndex.size(); i++)
			{
				//設定位置
				Coordinate tmpCoordinate  = SettingDataIndex.get(i);
				int setIndexX = tmpCoordinate.X;
				int setIndexZ = tmpCoordinate.Z;

				// Index i is shared with SettingDataIndex, so MapDataArray needs at least as many
				// entries as there are setting cells.
				MapDataForGraph tmpMapDataForGraph = MapDataArray[i];

				//各方向からデータ引き受け
				_cnposzdata		= GraphDataArray[setIndexZ - 1][setIndexX - 1];
				// Grid row Z-1 holds the back neighbours (smaller z), row Z+1 the front ones,
				// column X-1 the left and column X+1 the right.
				_negadirdata	= GraphDataArray[setIndexZ - 1][setIndexX    ];
				_cnposxdata		= GraphDataArray[setIndexZ - 1][setIndexX + 1];
				_negazaxisdata	= GraphDataArray[setIndexZ	  ][setIndexX - 1];
				_zerodata 		= GraphDataArray[setIndexZ    ][setIndexX	  ];
				_pzaxisdata 	= GraphDataArray[setIndexZ	  ][setIndexX + 1];
				_cnposxzdata	= GraphDataArray[setIndexZ + 1][setIndexX - 1];
				_cpdata			= GraphDataArray[setIndexZ + 1][setIndexX	  ];
				_cpposxzdata	= GraphDataArray[setIndexZ + 1][setIndexX + 1];

				// The point's own cell spans X..X+xaxisInterval and Z..Z+zaxisInterval at one
				// height. xaxisInterval / 2 is integer division here, so an interval of 5 puts
				// Center at X+2.
				_zerodata.createVertexEx(GraphDefine.VertexPositionEx.LeftBottom, 	tmpMapDataForGraph.XaxisValue, tmpMapDataForGraph.YaxisValue, tmpMapDataForGraph.ZaxisValue);
				_zerodata.createVertexEx(GraphDefine.VertexPositionEx.LeftTop, 		tmpMapDataForGraph.XaxisValue, tmpMapDataForGraph.YaxisValue, tmpMapDataForGraph.ZaxisValue + zaxisInterval);
				_zerodata.createVertexEx(GraphDefine.VertexPositionEx.Center, 		tmpMapDataForGraph.XaxisValue + xaxisInterval / 2, tmpMapDataForGraph.YaxisValue, tmpMapDataForGraph.ZaxisValue + (zaxisInterval/2));
				_zerodata.createVertexEx(GraphDefine.VertexPositionEx.RightBottom, 	tmpMapDataForGraph.XaxisValue + xaxisInterval, tmpMapDataForGraph.YaxisValue, tmpMapDataForGraph.ZaxisValue);
				_zerodata.createVertexEx(GraphDefine.VertexPositionEx.RightTop, 	tmpMapDataForGraph.XaxisValue + xaxisInterval, tmpMapDataForGraph.YaxisValue, tmpMapDataForGraph.ZaxisValue + zaxisInterval);

				// The edit methods later measure their differences from these stored values, and
				// later points read yaxisValue as a neighbour height.
				_zerodata.xaxisValue = tmpMapDataForGraph.XaxisValue;
				_zerodata.yaxisValue = tmpMapDataForGraph.YaxisValue;
				_zerodata.zaxisValue = tmpMapDataForGraph.ZaxisValue;

				//各方向からデータ引き受け
				_negadirdata.xaxisValue = tmpMapDataForGraph.XaxisValue;

				// Together with lines that set xaxisValue on the cells in front of and behind the
				// point, every cell in an odd grid row gets a zaxisValue and every cell in an odd
				// column gets an xaxisValue. editGraphDataZaxisEx and editGraphDataXaxisEx rely on
				// this.
				_negazaxisdata.zaxisValue = tmpMapDataForGraph.ZaxisValue;	//Z
				_pzaxisdata.zaxisValue = tmpMapDataForGraph.ZaxisValue;		//Z
				_cpdata.xaxisValue = tmpMapDataForGraph.XaxisValue;			//X

				//設定位置の端判定
				boolean xFirstFlag	= (i % xmatrixCount == 0);					//先頭列
				// Edge tests use the point index. For 4×4 points, 0 is the first row and column, 3
				// the first row and last column, 12 the last row and first column, and 15 the last
				// row and column. Several flags can hold at once, so more than one block below can
				// run for one point.
				boolean zFirstFlag	= (i + 1 <= xmatrixCount);					//先頭行
				boolean xLastFlag	= (i % xmatrixCount == xmatrixCount - 1);	//最終列
				boolean zLastFlag	= ((zmatrixCount - 1) * xmatrixCount <= i);	//最終行

				//---------------------------------------------
				//ずらし情報生成
				//---------------------------------------------
				//先頭列・先頭行
				if(xFirstFlag && zFirstFlag)
				{
					//位置のずれ
					int	cplestriangle	= (int)tmpMapDataForGraph.XaxisValue - xaxisMin;
					// First row and first column: the back-left, back and left bridges reach from
					// coordinate 0 up to the point at this point's height. With X 3 and xaxisMin
					// 0, the left bridge spans x 0..3 with its centre at 1.5.
					int	cpdownriangle 	= (int)tmpMapDataForGraph.ZaxisValue - zaxisMin;

					_cnposzdata.createVertexEx(GraphDefine.VertexPositionEx.LeftBottom, 	 0, 	tmpMapDataForGraph.YaxisValue,  0);
					_cnposzdata.createVertexEx(GraphDefine.VertexPositionEx.LeftTop, 	 	 0, 	tmpMapDataForGraph.YaxisValue,  cpdownriangle);
					_cnposzdata.createVertexEx(GraphDefine.VertexPositionEx.Center,		(float)cplestriangle / 2.0f,    tmpMapDataForGraph.YaxisValue,  (float)cpdownriangle / 2.0f);
					_cnposzdata.createVertexEx(GraphDefine.VertexPositionEx.RightBottom,  	 cplestriangle,   tmpMapDataForGraph.YaxisValue, 	0);
					_cnposzdata.createVertexEx(GraphDefine.VertexPositionEx.RightTop, 		 cplestriangle,   tmpMapDataForGraph.YaxisValue, 	cpdownriangle);

					_negadirdata.createVertexEx(GraphDefine.VertexPositionEx.LeftBottom, 		tmpMapDataForGraph.XaxisValue,  tmpMapDataForGraph.YaxisValue, 	0);
					_negadirdata.createVertexEx(GraphDefine.VertexPositionEx.LeftTop,			tmpMapDataForGraph.XaxisValue,  tmpMapDataForGraph.YaxisValue, 	cpdownriangle);
					_negadirdata.createVertexEx(GraphDefine.VertexPositionEx.Center,			tmpMapDataForGraph.XaxisValue + ((float)xaxisInterval / 2.0f), tmpMapDataForGraph.YaxisValue,   (float)cpdownriangle / 2.0f);
					_negadirdata.createVertexEx(GraphDefine.VertexPositionEx.RightBottom,	    tmpMapDataForGraph.XaxisValue + xaxisInterval,   tmpMapDataForGraph.YaxisValue, 	0);
					_negadirdata.createVertexEx(GraphDefine.VertexPositionEx.RightTop, 		    tmpMapDataForGraph.XaxisValue + xaxisInterval,   tmpMapDataForGraph.YaxisValue, 	cpdownriangle);

					_negazaxisdata.createVertexEx(GraphDefine.VertexPositionEx.LeftBottom, 		 0, 	tmpMapDataForGraph.YaxisValue,  tmpMapDataForGraph.ZaxisValue);
					_negazaxisdata.createVertexEx(GraphDefine.VertexPositionEx.LeftTop,			 0,  	tmpMapDataForGraph.YaxisValue,  tmpMapDataForGraph.ZaxisValue + zaxisInterval);
					_negazaxisdata.createVertexEx(GraphDefine.VertexPositionEx.Center, 			 cplestriangle / 2, 	tmpMapDataForGraph.YaxisValue,  tmpMapDataForGraph.ZaxisValue + (zaxisInterval / 2));
					_negazaxisdata.createVertexEx(GraphDefine.VertexPositionEx.RightBottom,  	 cplestriangle,   tmpMapDataForGraph.YaxisValue, 	tmpMapDataForGraph.ZaxisValue);
					_negazaxisdata.createVertexEx(GraphDefine.VertexPositionEx.RightTop, 		 cplestriangle,   tmpMapDataForGraph.YaxisValue, 	tmpMapDataForGraph.ZaxisValue + zaxisInterval);
				}

				//先頭行(先頭列以外)
				if(xFirstFlag == false && zFirstFlag)
				{
					// First row, not first column: the left and back-left bridges run from the
					// previous point in the same row to this one.
					MapDataForGraph tmpcplestriangledata = MapDataArray[i - 1];

					//位置のずれ
					int cplestriangle	= (int)(tmpMapDataForGraph.XaxisValue - tmpcplestriangledata.XaxisValue) - oneSideLength;
					// Gap width in X is X - prevX - oneSideLength, starting at prevX + 1. For
					// prevX 10 and X 15 the width is 4 and the bridge spans 11..15. Its far
					// corners take the previous point's height, its near corners this point's, and
					// its centre the mean of the two.
					int cpdownriangle 	= (int)(tmpMapDataForGraph.ZaxisValue)- zaxisMin;

					// The setting cell two columns to the left was filled when point i-1 was
					// handled, so its yaxisValue is already set.
					GraphData leftGraphData = GraphDataArray[setIndexZ][setIndexX - 2];

					_cnposzdata.createVertexEx(GraphDefine.VertexPositionEx.LeftBottom,    tmpcplestriangledata.XaxisValue + 1.0f,  tmpcplestriangledata.YaxisValue, 0);
					_cnposzdata.createVertexEx(GraphDefine.VertexPositionEx.LeftTop, 		tmpcplestriangledata.XaxisValue + 1.0f,  tmpcplestriangledata.YaxisValue, cpdownriangle);
					_cnposzdata.createVertexEx(GraphDefine.VertexPositionEx.Center,
							tmpcplestriangledata.XaxisValue + 1.0f  + (float)cplestriangle / 2.0f,    
							(tmpMapDataForGraph.YaxisValue +  leftGraphData.yaxisValue) / 2.0f,  
							(float)cpdownriangle / 2.0f
							);
					_cnposzdata.createVertexEx(GraphDefine.VertexPositionEx.RightBottom,  	 tmpcplestriangledata.XaxisValue + 1.0f + cplestriangle,   tmpMapDataForGraph.YaxisValue, 	0);
					_cnposzdata.createVertexEx(GraphDefine.VertexPositionEx.RightTop, 		 tmpcplestriangledata.XaxisValue + 1.0f  + cplestriangle,   tmpMapDataForGraph.YaxisValue, 	cpdownriangle);

					_negadirdata.createVertexEx(GraphDefine.VertexPositionEx.LeftBottom, 		tmpMapDataForGraph.XaxisValue,  tmpMapDataForGraph.YaxisValue, 	0);
					_negadirdata.createVertexEx(GraphDefine.VertexPositionEx.LeftTop,			tmpMapDataForGraph.XaxisValue,  tmpMapDataForGraph.YaxisValue, 	cpdownriangle);
					_negadirdata.createVertexEx(GraphDefine.VertexPositionEx.Center,			tmpMapDataForGraph.XaxisValue + ((float)xaxisInterval / 2.0f), tmpMapDataForGraph.YaxisValue,   (float)cpdownriangle / 2.0f);
					_negadirdata.createVertexEx(GraphDefine.VertexPositionEx.RightBottom,	    tmpMapDataForGraph.XaxisValue + xaxisInterval,   tmpMapDataForGraph.YaxisValue, 	0);
					_negadirdata.createVertexEx(GraphDefine.VertexPositionEx.RightTop, 		    tmpMapDataForGraph.XaxisValue + xaxisInterval,   tmpMapDataForGraph.YaxisValue, 	cpdownriangle);

					_negazaxisdata.createVertexEx(GraphDefine.VertexPositionEx.LeftBottom,   tmpcplestriangledata.XaxisValue + 1.0f, 	tmpcplestriangledata.YaxisValue,  tmpMapDataForGraph.ZaxisValue);
					_negazaxisdata.createVertexEx(GraphDefine.VertexPositionEx.LeftTop, 	  tmpcplestriangledata.XaxisValue + 1.0f,  	tmpcplestriangledata.YaxisValue,  tmpMapDataForGraph.ZaxisValue + zaxisInterval);
					_negazaxisdata.createVertexEx(GraphDefine.VertexPositionEx.Center, 	  tmpcplestriangledata.XaxisValue + 1.0f + (float)cplestriangle / 2.0f, 	(tmpMapDataForGraph.YaxisValue +  leftGraphData.yaxisValue) / 2.0f,  tmpMapDataForGraph.ZaxisValue + (zaxisInterval / 2.0f));
					_negazaxisdata.createVertexEx(GraphDefine.VertexPositionEx.RightBottom,  tmpcplestriangledata.XaxisValue + 1.0f + cplestriangle,   tmpMapDataForGraph.YaxisValue, 	tmpMapDataForGraph.ZaxisValue);
					_negazaxisdata.createVertexEx(GraphDefine.VertexPositionEx.RightTop, 	  tmpcplestriangledata.XaxisValue + 1.0f + cplestriangle,   tmpMapDataForGraph.YaxisValue, 	tmpMapDataForGraph.ZaxisValue + zaxisInterval);
				}

				//先頭列(先頭行以外)
				if(xFirstFlag && zFirstFlag == false)
				{
					// First column, not first row: the bridges to the back run from the point one
					// map row back, index i - xmatrixCount.
					MapDataForGraph tmpcpdowntriangledata = MapDataArray[i - xmatrixCount];

					//位置のずれ
					int cplestriangle	= (int)(tmpMapDataForGraph.XaxisValue - xaxisMin);
					// Gap in Z starts one unit past the back point's Z and is Z - backZ -
					// oneSideLength deep. The back-edge vertices take the back point's height.
					int cpdownriangle 	= (int)(tmpMapDataForGraph.ZaxisValue - tmpcpdowntriangledata.ZaxisValue) - oneSideLength;

					_cnposzdata.createVertexEx(GraphDefine.VertexPositionEx.LeftBottom,    0,  tmpcpdowntriangledata.YaxisValue, tmpcpdowntriangledata.ZaxisValue + 1.0f);
					_cnposzdata.createVertexEx(GraphDefine.VertexPositionEx.LeftTop,	    0,  tmpMapDataForGraph.YaxisValue, tmpcpdowntriangledata.ZaxisValue + 1.0f + cpdownriangle);
					_cnposzdata.createVertexEx(GraphDefine.VertexPositionEx.Center,		(float)cplestriangle / 2.0f, 	(tmpMapDataForGraph.YaxisValue +  tmpcpdowntriangledata.YaxisValue) / 2.0f, tmpcpdowntriangledata.ZaxisValue + ((float)cpdownriangle / 2.0f + 1.0f));
					_cnposzdata.createVertexEx(GraphDefine.VertexPositionEx.RightBottom,   cplestriangle,	tmpcpdowntriangledata.YaxisValue, tmpcpdowntriangledata.ZaxisValue + 1.0f);
					_cnposzdata.createVertexEx(GraphDefine.VertexPositionEx.RightTop, 	    cplestriangle,   tmpMapDataForGraph.YaxisValue, 	tmpcpdowntriangledata.ZaxisValue + 1.0f + cpdownriangle);

					_negadirdata.createVertexEx(GraphDefine.VertexPositionEx.LeftBottom,    tmpMapDataForGraph.XaxisValue,  tmpcpdowntriangledata.YaxisValue, tmpcpdowntriangledata.ZaxisValue + 1.0f);
					_negadirdata.createVertexEx(GraphDefine.VertexPositionEx.LeftTop,	    tmpMapDataForGraph.XaxisValue,  tmpMapDataForGraph.YaxisValue, tmpcpdowntriangledata.ZaxisValue + 1.0f + cpdownriangle);
					_negadirdata.createVertexEx(GraphDefine.VertexPositionEx.Center,		tmpMapDataForGraph.XaxisValue + ((float)xaxisInterval / 2.0f), 	(tmpMapDataForGraph.YaxisValue +  tmpcpdowntriangledata.YaxisValue) / 2.0f,   tmpcpdowntriangledata.ZaxisValue + 1.0f + (float)cpdownriangle / 2.0f);
					_negadirdata.createVertexEx(GraphDefine.VertexPositionEx.RightBottom,   tmpMapDataForGraph.XaxisValue + xaxisInterval,   tmpcpdowntriangledata.YaxisValue, 	 tmpcpdowntriangledata.ZaxisValue + 1.0f);
					_negadirdata.createVertexEx(GraphDefine.VertexPositionEx.RightTop, 	    tmpMapDataForGraph.XaxisValue + xaxisInterval,   tmpMapDataForGraph.YaxisValue, 	 tmpcpdowntriangledata.ZaxisValue + 1.0f + cpdownriangle);

					_negazaxisdata.createVertexEx(GraphDefine.VertexPositionEx.LeftBottom, 		 0, 	tmpMapDataForGraph.YaxisValue,  tmpMapDataForGraph.ZaxisValue);
					_negazaxisdata.createVertexEx(GraphDefine.VertexPositionEx.LeftTop,			 0,  	tmpMapDataForGraph.YaxisValue,  tmpMapDataForGraph.ZaxisValue + zaxisInterval);
					_negazaxisdata.createVertexEx(GraphDefine.VertexPositionEx.Center, 			 (float)cplestriangle / 2.0f, 	tmpMapDataForGraph.YaxisValue,  tmpMapDataForGraph.ZaxisValue + (zaxisInterval / 2.0f));
					_negazaxisdata.createVertexEx(GraphDefine.VertexPositionEx.RightBottom,  	 cplestriangle,   tmpMapDataForGraph.YaxisValue, 	tmpMapDataForGraph.ZaxisValue);
					_negazaxisdata.createVertexEx(GraphDefine.VertexPositionEx.RightTop, 		 cplestriangle,   tmpMapDataForGraph.YaxisValue, 	tmpMapDataForGraph.ZaxisValue + zaxisInterval);
				}

				//四辺中心
				if(xFirstFlag == false && zFirstFlag == false)
				{
					// Interior point: the back-left bridge meets four points. Its corners take the
					// heights of back-left, back, left and this point, and its centre takes the
					// mean of all four.
					GraphData leftGraphData		= GraphDataArray[setIndexZ    ][setIndexX - 2];
					GraphData backLeftGraphData	= GraphDataArray[setIndexZ - 2][setIndexX - 2];
					GraphData backGraphData		= GraphDataArray[setIndexZ - 2][setIndexX    ];

					MapDataForGraph tmpcplestriangledata = MapDataArray[i - 1];
					MapDataForGraph tmpcpdowntriangledata = MapDataArray[i - xmatrixCount];
					MapDataForGraph tmpbackdowntriangledata = MapDataArray[i - xmatrixCount - 1];

					//位置のずれ
					int	leftxzdata		= (int)(tmpMapDataForGraph.XaxisValue - tmpcplestriangledata.XaxisValue) - oneSideLength;
					int	leftzdata 	= (int)(tmpMapDataForGraph.ZaxisValue - tmpcpdowntriangledata.ZaxisValue) - oneSideLength;

					//左後
					_cnposzdata.createVertexEx(GraphDefine.VertexPositionEx.LeftBottom,    tmpcplestriangledata.XaxisValue + 1.0f,  tmpbackdowntriangledata.YaxisValue, tmpcpdowntriangledata.ZaxisValue + 1.0f);
					_cnposzdata.createVertexEx(GraphDefine.VertexPositionEx.LeftTop,	    tmpcplestriangledata.XaxisValue + 1.0f,  tmpcplestriangledata.YaxisValue, tmpcpdowntriangledata.ZaxisValue + 1.0f + leftzdata);
					// Four-point mean: heights 4, 8, 6 and 10 give a centre height of 28 / 4 = 7.
					_cnposzdata.createVertexEx(GraphDefine.VertexPositionEx.Center,		tmpcplestriangledata.XaxisValue + 1.0f  + (float)leftxzdata / 2.0f, 	((tmpMapDataForGraph.YaxisValue +  leftGraphData.yaxisValue + backLeftGraphData.yaxisValue + backGraphData.yaxisValue) / 4.0f), tmpcpdowntriangledata.ZaxisValue + 1.0f + ((float)leftzdata / 2.0f));
					_cnposzdata.createVertexEx(GraphDefine.VertexPositionEx.RightBottom,   tmpcplestriangledata.XaxisValue + 1.0f + leftxzdata,	tmpcpdowntriangledata.YaxisValue, tmpcpdowntriangledata.ZaxisValue + 1.0f);
					_cnposzdata.createVertexEx(GraphDefine.VertexPositionEx.RightTop, 	    tmpcplestriangledata.XaxisValue + 1.0f  + leftxzdata,   tmpMapDataForGraph.YaxisValue, 	tmpcpdowntriangledata.ZaxisValue + 1.0f + leftzdata );

					//後
					_negadirdata.createVertexEx(GraphDefine.VertexPositionEx.LeftBottom,    tmpMapDataForGraph.XaxisValue,  tmpcpdowntriangledata.YaxisValue, tmpcpdowntriangledata.ZaxisValue + 1.0f);
					_negadirdata.createVertexEx(GraphDefine.VertexPositionEx.LeftTop,	    tmpMapDataForGraph.XaxisValue,  tmpMapDataForGraph.YaxisValue, tmpcpdowntriangledata.ZaxisValue + 1.0f + leftzdata);
					_negadirdata.createVertexEx(GraphDefine.VertexPositionEx.Center,		tmpMapDataForGraph.XaxisValue + ((float)xaxisInterval / 2.0f), 	(tmpMapDataForGraph.YaxisValue +  tmpcpdowntriangledata.YaxisValue) / 2.0f,   tmpcpdowntriangledata.ZaxisValue + 1.0f + (float)leftzdata / 2.0f);
					_negadirdata.createVertexEx(GraphDefine.VertexPositionEx.RightBottom,   tmpMapDataForGraph.XaxisValue + xaxisInterval,   tmpcpdowntriangledata.YaxisValue, 	 tmpcpdowntriangledata.ZaxisValue + 1.0f);
					_negadirdata.createVertexEx(GraphDefine.VertexPositionEx.RightTop, 	    tmpMapDataForGraph.XaxisValue + xaxisInterval,   tmpMapDataForGraph.YaxisValue, 	 tmpcpdowntriangledata.ZaxisValue + 1.0f + leftzdata);

					//左
					_negazaxisdata.createVertexEx(GraphDefine.VertexPositionEx.LeftBottom,	tmpcplestriangledata.XaxisValue + 1.0f,  tmpcplestriangledata.YaxisValue, tmpMapDataForGraph.ZaxisValue);
					_negazaxisdata.createVertexEx(GraphDefine.VertexPositionEx.LeftTop,	    tmpcplestriangledata.XaxisValue + 1.0f,  tmpcplestriangledata.YaxisValue, tmpMapDataForGraph.ZaxisValue + zaxisInterval);
					_negazaxisdata.createVertexEx(GraphDefine.VertexPositionEx.Center,		tmpcplestriangledata.XaxisValue + 1.0f  + (float)leftxzdata / 2.0f, 	(tmpMapDataForGraph.YaxisValue +  tmpcplestriangledata.YaxisValue) / 2.0f,  tmpMapDataForGraph.ZaxisValue + (zaxisInterval / 2.0f));
					_negazaxisdata.createVertexEx(GraphDefine.VertexPositionEx.RightBottom,   tmpcplestriangledata.XaxisValue + 1.0f + leftxzdata,   tmpMapDataForGraph.YaxisValue, 	 tmpMapDataForGraph.ZaxisValue);
					_negazaxisdata.createVertexEx(GraphDefine.VertexPositionEx.RightTop, 	    tmpcplestriangledata.XaxisValue + 1.0f  + leftxzdata,   tmpMapDataForGraph.YaxisValue, 	 tmpMapDataForGraph.ZaxisValue + zaxisInterval);
				}

				//先頭行・最終列
				if(zFirstFlag && xLastFlag)
				{
					// Last column, first row: the right bridge runs from X+1 for xaxisMax - X
					// units, so it always ends at xaxisMax + 1; X 12 and xaxisMax 15 give 13..16.
					int cplestriangle	= xaxisMax - (int)tmpMapDataForGraph.XaxisValue;
					int cpdownriangle	= (int)tmpMapDataForGraph.ZaxisValue - zaxisMin;

					_pzaxisdata.createVertexEx(GraphDefine.VertexPositionEx.LeftBottom,	tmpMapDataForGraph.XaxisValue + 1.0f,	tmpMapDataForGraph.YaxisValue,	tmpMapDataForGraph.ZaxisValue);
					_pzaxisdata.createVertexEx(GraphDefine.VertexPositionEx.LeftTop,		tmpMapDataForGraph.XaxisValue + 1.0f,	tmpMapDataForGraph.YaxisValue,	tmpMapDataForGraph.ZaxisValue + zaxisInterval);
					_pzaxisdata.createVertexEx(GraphDefine.VertexPositionEx.Center,		tmpMapDataForGraph.XaxisValue + 1.0f + (float)cplestriangle / 2.0f,	tmpMapDataForGraph.YaxisValue,	tmpMapDataForGraph.ZaxisValue + (zaxisInterval / 2.0f));
					_pzaxisdata.createVertexEx(GraphDefine.VertexPositionEx.RightBottom,	tmpMapDataForGraph.XaxisValue + 1.0f + cplestriangle,	tmpMapDataForGraph.YaxisValue,	tmpMapDataForGraph.ZaxisValue);
					_pzaxisdata.createVertexEx(GraphDefine.VertexPositionEx.RightTop,		tmpMapDataForGraph.XaxisValue + 1.0f + cplestriangle,	tmpMapDataForGraph.YaxisValue,	tmpMapDataForGraph.ZaxisValue + zaxisInterval);

					_cnposxdata.createVertexEx(GraphDefine.VertexPositionEx.LeftBottom,	tmpMapDataForGraph.XaxisValue + 1.0f,	tmpMapDataForGraph.YaxisValue,	0);
					_cnposxdata.createVertexEx(GraphDefine.VertexPositionEx.LeftTop,		tmpMapDataForGraph.XaxisValue + 1.0f,	tmpMapDataForGraph.YaxisValue,	cpdownriangle);
					_cnposxdata.createVertexEx(GraphDefine.VertexPositionEx.Center,		tmpMapDataForGraph.XaxisValue + 1.0f + (float)cplestriangle / 2.0f,	tmpMapDataForGraph.YaxisValue,	(float)cpdownriangle / 2.0f);
					_cnposxdata.createVertexEx(GraphDefine.VertexPositionEx.RightBottom,	tmpMapDataForGraph.XaxisValue + 1.0f + cplestriangle,	tmpMapDataForGraph.YaxisValue,	0);
					_cnposxdata.createVertexEx(GraphDefine.VertexPositionEx.RightTop,		tmpMapDataForGraph.XaxisValue + 1.0f + cplestriangle,	tmpMapDataForGraph.YaxisValue,	cpdownriangle);
				}

				//最終列(先頭行以外)
				if(zFirstFlag == false && xLastFlag)
				{
					// Last column, not first row: the back-right bridge blends the back point's
					// height into its back edge and centre.
					MapDataForGraph tmpcpdowntriangledata = MapDataArray[i - xmatrixCount];
					int cplestriangle	= xaxisMax - (int)tmpMapDataForGraph.XaxisValue;
					int cpdownriangle	= (int)(tmpMapDataForGraph.ZaxisValue - tmpcpdowntriangledata.ZaxisValue) - oneSideLength;
					GraphData backGraphData = GraphDataArray[setIndexZ - 2][setIndexX];

					_pzaxisdata.createVertexEx(GraphDefine.VertexPositionEx.LeftBottom,	tmpMapDataForGraph.XaxisValue + 1.0f,	tmpMapDataForGraph.YaxisValue,	tmpMapDataForGraph.ZaxisValue);
					_pzaxisdata.createVertexEx(GraphDefine.VertexPositionEx.LeftTop,		tmpMapDataForGraph.XaxisValue + 1.0f,	tmpMapDataForGraph.YaxisValue,	tmpMapDataForGraph.ZaxisValue + zaxisInterval);
					_pzaxisdata.createVertexEx(GraphDefine.VertexPositionEx.Center,		tmpMapDataForGraph.XaxisValue + 1.0f + (float)cplestriangle / 2.0f,	tmpMapDataForGraph.YaxisValue,	tmpMapDataForGraph.ZaxisValue + (zaxisInterval / 2.0f));
					_pzaxisdata.createVertexEx(GraphDefine.VertexPositionEx.RightBottom,	tmpMapDataForGraph.XaxisValue + 1.0f + cplestriangle,	tmpMapDataForGraph.YaxisValue,	tmpMapDataForGraph.ZaxisValue);
					_pzaxisdata.createVertexEx(GraphDefine.VertexPositionEx.RightTop,		tmpMapDataForGraph.XaxisValue + 1.0f + cplestriangle,	tmpMapDataForGraph.YaxisValue,	tmpMapDataForGraph.ZaxisValue + zaxisInterval);

					_cnposxdata.createVertexEx(GraphDefine.VertexPositionEx.LeftBottom,	tmpMapDataForGraph.XaxisValue + 1.0f,	tmpcpdowntriangledata.YaxisValue,	tmpcpdowntriangledata.ZaxisValue + 1.0f);
					_cnposxdata.createVertexEx(GraphDefine.VertexPositionEx.LeftTop,		tmpMapDataForGraph.XaxisValue + 1.0f,	tmpMapDataForGraph.YaxisValue,	tmpcpdowntriangledata.ZaxisValue + 1.0f + cpdownriangle);
					_cnposxdata.createVertexEx(GraphDefine.VertexPositionEx.Center,		tmpMapDataForGraph.XaxisValue + 1.0f + (float)cplestriangle / 2.0f,	(tmpMapDataForGraph.YaxisValue + backGraphData.yaxisValue) / 2.0f,	tmpcpdowntriangledata.ZaxisValue + 1.0f + (float)cpdownriangle / 2.0f);
					_cnposxdata.createVertexEx(GraphDefine.VertexPositionEx.RightBottom,	tmpMapDataForGraph.XaxisValue + 1.0f + cplestriangle,	tmpcpdowntriangledata.YaxisValue,	tmpcpdowntriangledata.ZaxisValue + 1.0f);
					_cnposxdata.createVertexEx(GraphDefine.VertexPositionEx.RightTop,		tmpMapDataForGraph.XaxisValue + 1.0f + cplestriangle,	tmpMapDataForGraph.YaxisValue,	tmpcpdowntriangledata.ZaxisValue + 1.0f + cpdownriangle);
				}

				//先頭列・最終行
				if(xFirstFlag && zLastFlag)
				{
					// First column, last row: the front bridges start at Z+1 and run zaxisMax - Z
					// units, so they end at zaxisMax + 1.
					int cplestriangle	= (int)tmpMapDataForGraph.XaxisValue - xaxisMin;
					int cpupriangle		= zaxisMax - (int)tmpMapDataForGraph.ZaxisValue;

					_cnposxzdata.createVertexEx(GraphDefine.VertexPositionEx.LeftBottom,	0,	tmpMapDataForGraph.YaxisValue,	tmpMapDataForGraph.ZaxisValue + 1.0f);
					_cnposxzdata.createVertexEx(GraphDefine.VertexPositionEx.LeftTop,		0,	tmpMapDataForGraph.YaxisValue,	tmpMapDataForGraph.ZaxisValue + 1.0f + cpupriangle);
					_cnposxzdata.createVertexEx(GraphDefine.VertexPositionEx.Center,		(float)cplestriangle / 2.0f,	tmpMapDataForGraph.YaxisValue,	tmpMapDataForGraph.ZaxisValue + 1.0f + (float)cpupriangle / 2.0f);
					_cnposxzdata.createVertexEx(GraphDefine.VertexPositionEx.RightBottom,	cplestriangle,	tmpMapDataForGraph.YaxisValue,	tmpMapDataForGraph.ZaxisValue + 1.0f);
					_cnposxzdata.createVertexEx(GraphDefine.VertexPositionEx.RightTop,		cplestriangle,	tmpMapDataForGraph.YaxisValue,	tmpMapDataForGraph.ZaxisValue + 1.0f + cpupriangle);

					_cpdata.createVertexEx(GraphDefine.VertexPositionEx.LeftBottom,	tmpMapDataForGraph.XaxisValue,	tmpMapDataForGraph.YaxisValue,	tmpMapDataForGraph.ZaxisValue + 1.0f);
					_cpdata.createVertexEx(GraphDefine.VertexPositionEx.LeftTop,		tmpMapDataForGraph.XaxisValue,	tmpMapDataForGraph.YaxisValue,	tmpMapDataForGraph.ZaxisValue + 1.0f + cpupriangle);
					_cpdata.createVertexEx(GraphDefine.VertexPositionEx.Center,		tmpMapDataForGraph.XaxisValue + ((float)xaxisInterval / 2.0f),	tmpMapDataForGraph.YaxisValue,	tmpMapDataForGraph.ZaxisValue + 1.0f + (float)cpupriangle / 2.0f);
					_cpdata.createVertexEx(GraphDefine.VertexPositionEx.RightBottom,	tmpMapDataForGraph.XaxisValue + xaxisInterval,	tmpMapDataForGraph.YaxisValue,	tmpMapDataForGraph.ZaxisValue + 1.0f);
					_cpdata.createVertexEx(GraphDefine.VertexPositionEx.RightTop,		tmpMapDataForGraph.XaxisValue + xaxisInterval,	tmpMapDataForGraph.YaxisValue,	tmpMapDataForGraph.ZaxisValue + 1.0f + cpupriangle);
				}

				//最終行(先頭列以外)
				if(xFirstFlag == false && zLastFlag)
				{
					// Last row, not first column: the front-left bridge takes the left point's
					// height on its left edge and averages the two for its centre.
					GraphData leftGraphData = GraphDataArray[setIndexZ][setIndexX - 2];
					MapDataForGraph tmpcplestriangledata = MapDataArray[i - 1];
					int cplestriangle	= (int)(tmpMapDataForGraph.XaxisValue - tmpcplestriangledata.XaxisValue) - oneSideLength;
					int cpupriangle		= zaxisMax - (int)tmpMapDataForGraph.ZaxisValue;

					_cnposxzdata.createVertexEx(GraphDefine.VertexPositionEx.LeftBottom,	tmpcplestriangledata.XaxisValue + 1.0f,	tmpcplestriangledata.YaxisValue,	tmpMapDataForGraph.ZaxisValue + 1.0f);
					_cnposxzdata.createVertexEx(GraphDefine.VertexPositionEx.LeftTop,		tmpcplestriangledata.XaxisValue + 1.0f,	tmpcplestriangledata.YaxisValue,	tmpMapDataForGraph.ZaxisValue + 1.0f + cpupriangle);
					_cnposxzdata.createVertexEx(GraphDefine.VertexPositionEx.Center,		tmpcplestriangledata.XaxisValue + 1.0f + (float)cplestriangle / 2.0f,	(tmpMapDataForGraph.YaxisValue + leftGraphData.yaxisValue) / 2.0f,	tmpMapDataForGraph.ZaxisValue + 1.0f + (float)cpupriangle / 2.0f);
					_cnposxzdata.createVertexEx(GraphDefine.VertexPositionEx.RightBottom,	tmpcplestriangledata.XaxisValue + 1.0f + cplestriangle,	tmpMapDataForGraph.YaxisValue,	tmpMapDataForGraph.ZaxisValue + 1.0f);
					_cnposxzdata.createVertexEx(GraphDefine.VertexPositionEx.RightTop,		tmpcplestriangledata.XaxisValue + 1.0f + cplestriangle,	tmpMapDataForGraph.YaxisValue,	tmpMapDataForGraph.ZaxisValue + 1.0f + cpupriangle);

					_cpdata.createVertexEx(GraphDefine.VertexPositionEx.LeftBottom,	tmpMapDataForGraph.XaxisValue,	tmpMapDataForGraph.YaxisValue,	tmpMapDataForGraph.ZaxisValue + 1.0f);
					_cpdata.createVertexEx(GraphDefine.VertexPositionEx.LeftTop,		tmpMapDataForGraph.XaxisValue,	tmpMapDataForGraph.YaxisValue,	tmpMapDataForGraph.ZaxisValue + 1.0f + cpupriangle);
					_cpdata.createVertexEx(GraphDefine.VertexPositionEx.Center,		tmpMapDataForGraph.XaxisValue + ((float)xaxisInterval / 2.0f),	tmpMapDataForGraph.YaxisValue,	tmpMapDataForGraph.ZaxisValue + 1.0f + (float)cpupriangle / 2.0f);
					_cpdata.createVertexEx(GraphDefine.VertexPositionEx.RightBottom,	tmpMapDataForGraph.XaxisValue + xaxisInterval,	tmpMapDataForGraph.YaxisValue,	tmpMapDataForGraph.ZaxisValue + 1.0f);
					_cpdata.createVertexEx(GraphDefine.VertexPositionEx.RightTop,		tmpMapDataForGraph.XaxisValue + xaxisInterval,	tmpMapDataForGraph.YaxisValue,	tmpMapDataForGraph.ZaxisValue + 1.0f + cpupriangle);
				}

				//最終列・最終行
				if(xLastFlag && zLastFlag)
				{
					// Last row and last column: only this point fills the front-right corner cell,
					// flat at its own height.
					int cplestriangle	= xaxisMax - (int)tmpMapDataForGraph.XaxisValue;
					int cpupriangle		= zaxisMax - (int)tmpMapDataForGraph.ZaxisValue;

					_cpposxzdata.createVertexEx(GraphDefine.VertexPositionEx.LeftBottom,	tmpMapDataForGraph.XaxisValue + 1.0f,	tmpMapDataForGraph.YaxisValue,	tmpMapDataForGraph.ZaxisValue + 1.0f);
					_cpposxzdata.createVertexEx(GraphDefine.VertexPositionEx.LeftTop,		tmpMapDataForGraph.XaxisValue + 1.0f,	tmpMapDataForGraph.YaxisValue,	tmpMapDataForGraph.ZaxisValue + 1.0f + cpupriangle);
					_cpposxzdata.createVertexEx(GraphDefine.VertexPositionEx.Center,		tmpMapDataForGraph.XaxisValue + 1.0f + (float)cplestriangle / 2.0f,	tmpMapDataForGraph.YaxisValue,	tmpMapDataForGraph.ZaxisValue + 1.0f + (float)cpupriangle / 2.0f);
					_cpposxzdata.createVertexEx(GraphDefine.VertexPositionEx.RightBottom,	tmpMapDataForGraph.XaxisValue + 1.0f + cplestriangle,	tmpMapDataForGraph.YaxisValue,	tmpMapDataForGraph.ZaxisValue + 1.0f);
					_cpposxzdata.createVertexEx(GraphDefine.VertexPositionEx.RightTop,		tmpMapDataForGraph.XaxisValue + 1.0f + cplestriangle,	tmpMapDataForGraph.YaxisValue,	tmpMapDataForGraph.ZaxisValue + 1.0f + cpupriangle);
				}

				//色
				_zerodata.createColorEx(GraphDefine.ColorKind.MapDataColor);
				// The point's own cell uses MapDataColor, bridges sharing an edge with it use
				// InterpolationDataColor0, and diagonal bridges use InterpolationDataColor1. All
				// nine cells are recoloured for each point, including cells later points rebuild.
				_cnposzdata.createColorEx(GraphDefine.ColorKind.InterpolationDataColor1);
				_negadirdata.createColorEx(GraphDefine.ColorKind.InterpolationDataColor0);
				_cnposxdata.createColorEx(GraphDefine.ColorKind.InterpolationDataColor1);
				_negazaxisdata.createColorEx(GraphDefine.ColorKind.InterpolationDataColor0);
				_pzaxisdata.createColorEx(GraphDefine.ColorKind.InterpolationDataColor0);
				_cnposxzdata.createColorEx(GraphDefine.ColorKind.InterpolationDataColor1);
				_cpdata.createColorEx(GraphDefine.ColorKind.InterpolationDataColor0);
				_cpposxzdata.createColorEx(GraphDefine.ColorKind.InterpolationDataColor1);

				//中心合わせ
				float halfXaxis = (xaxisMax - xaxisMin) / 2.0f;
				// The same half ranges go through the same shift as the frame in
				// initializeScaleData, which keeps surface and frame aligned.
				float halfZaxis = (zaxisMax - zaxisMin) / 2.0f;
				_zerodata.fixVertexExAddX(-halfXaxis, halfZaxis);
				_cnposzdata.fixVertexExAddX(-halfXaxis, halfZaxis);
				_negadirdata.fixVertexExAddX(-halfXaxis, halfZaxis);
				_cnposxdata.fixVertexExAddX(-halfXaxis, halfZaxis);
				_negazaxisdata.fixVertexExAddX(-halfXaxis, halfZaxis);
				_pzaxisdata.fixVertexExAddX(-halfXaxis, halfZaxis);
				_cnposxzdata.fixVertexExAddX(-halfXaxis, halfZaxis);
				_cpdata.fixVertexExAddX(-halfXaxis, halfZaxis);
				_cpposxzdata.fixVertexExAddX(-halfXaxis, halfZaxis);

				//法線
				_zerodata.createNormalVectorEx();
				// Normals are recomputed after the shift, so they come from the final vertex
				// positions.
				_cnposzdata.createNormalVectorEx();
				_negadirdata.createNormalVectorEx();
				_cnposxdata.createNormalVectorEx();
				_negazaxisdata.createNormalVectorEx();
				_pzaxisdata.createNormalVectorEx();
				_cnposxzdata.createNormalVectorEx();
				_cpdata.createNormalVectorEx();
				_cpposxzdata.createNormalVectorEx();

				// The nine references go back into the slots they were read from.
				GraphDataArray[setIndexZ - 1][setIndexX - 1]	= _cnposzdata;
				GraphDataArray[setIndexZ - 1][setIndexX    ]	= _negadirdata;
				GraphDataArray[setIndexZ - 1][setIndexX + 1]	= _cnposxdata;
				GraphDataArray[setIndexZ    ][setIndexX - 1]	= _negazaxisdata;
				GraphDataArray[setIndexZ    ][setIndexX    ]	= _zerodata;
				GraphDataArray[setIndexZ    ][setIndexX + 1]	= _pzaxisdata;
				GraphDataArray[setIndexZ + 1][setIndexX - 1]	= _cnposxzdata;
				GraphDataArray[setIndexZ + 1][setIndexX    ]	= _cpdata;
				GraphDataArray[setIndexZ + 1][setIndexX + 1]	= _cpposxzdata;
			}
		}
	}

	//軸データ初期化
	public void initializeScaleData()
	{
		// Rebuilds scaleDatas as line segments: the eight top and bottom edges of a box around the
		// data, a pair of lines on the back and right walls at each whole Y value, and short ticks
		// along the X and Z edges. Each segment gets the same centring shift as the surface.
		scaleDatas.clear();

		// Frame edges lie one unit outside the range, and the X and Z ends are padded by one
		// interval. xaxisMin 0, xaxisMax 20 and interval 5 give xStart -1 and xEnd 26.
		float xStart	= xaxisMin - 1;
		float zStart	= zaxisMin - 1;
		float xEnd		= xaxisInterval + xaxisMax + 1;
		float zEnd		= zaxisInterval + zaxisMax + 1;
		float halfXaxis	= (xaxisMax - xaxisMin) / 2.0f;
		float halfZaxis	= (zaxisMax - zaxisMin) / 2.0f;

		//外枠
		ScaleData frontBottom = new ScaleData();
		frontBottom.initWithScale(xEnd, 0.0f, zStart, xStart, 0.0f, zStart);
		ScaleData frontTop = new ScaleData();
		frontTop.initWithScale(xEnd, yaxisMax, zStart, xStart, yaxisMax, zStart);
		ScaleData backBottom = new ScaleData();
		backBottom.initWithScale(xEnd, 0.0f, zEnd, xStart, 0.0f, zEnd);
		ScaleData backTop = new ScaleData();
		backTop.initWithScale(xEnd, yaxisMax, zEnd, xStart, yaxisMax, zEnd);
		ScaleData leftBottom = new ScaleData();
		leftBottom.initWithScale(xStart, 0.0f, zEnd, xStart, 0.0f, zStart);
		ScaleData leftTop = new ScaleData();
		leftTop.initWithScale(xStart, yaxisMax, zEnd, xStart, yaxisMax, zStart);
		ScaleData rightBottom = new ScaleData();
		rightBottom.initWithScale(xEnd, 0.0f, zEnd, xEnd, 0.0f, zStart);
		ScaleData rightTop = new ScaleData();
		rightTop.initWithScale(xEnd, yaxisMax, zEnd, xEnd, yaxisMax, zStart);

		frontBottom.fixVertexAddX(-halfXaxis, halfZaxis);
		frontTop.fixVertexAddX(-halfXaxis, halfZaxis);
		backBottom.fixVertexAddX(-halfXaxis, halfZaxis);
		backTop.fixVertexAddX(-halfXaxis, halfZaxis);
		leftBottom.fixVertexAddX(-halfXaxis, halfZaxis);
		leftTop.fixVertexAddX(-halfXaxis, halfZaxis);
		rightBottom.fixVertexAddX(-halfXaxis, halfZaxis);
		rightTop.fixVertexAddX(-halfXaxis, halfZaxis);

		scaleDatas.add(frontBottom);
		scaleDatas.add(backBottom);
		scaleDatas.add(leftBottom);
		scaleDatas.add(rightBottom);
		scaleDatas.add(frontTop);
		scaleDatas.add(backTop);
		scaleDatas.add(leftTop);
		scaleDatas.add(rightTop);

		//Y軸目盛線
		for(int y = yaxisMin; y <= yaxisMax; y++)
		{
			// One level per whole number from yaxisMin to yaxisMax inclusive: 0..5 gives 6 levels
			// and 12 lines, and a maximum below the minimum adds none.
			ScaleData backLine = new ScaleData();
			backLine.initWithScale(xEnd, y, zEnd, xStart, y, zEnd);
			ScaleData rightLine = new ScaleData();
			rightLine.initWithScale(xEnd, y, zEnd, xEnd, y, zStart);
			backLine.fixVertexAddX(-halfXaxis, halfZaxis);
			rightLine.fixVertexAddX(-halfXaxis, halfZaxis);
			scaleDatas.add(backLine);
			scaleDatas.add(rightLine);
		}

		//X軸目盛
		int xScaleCount = (xaxisMax - xaxisMin) / xaxisInterval + 1;
		// (xaxisMax - xaxisMin) / xaxisInterval + 1 ticks include both ends, so 0..20 with step 5
		// gives 5 ticks. An interval of 0 throws ArithmeticException. Each tick sits half of
		// oneSideLength past its step (0.5, 5.5, … with the default) and sticks 0.25 out past the
		// front and back edges.
		float xHalfSide = oneSideLength / 2.0f;
		for(int i = 0; i < xScaleCount; i++)
		{
			float xPos = xaxisMin + xaxisInterval * i + xHalfSide;
			ScaleData backScale = new ScaleData();
			backScale.initWithScale(xPos, 0.0f, zEnd + 0.25f, xPos, 0.0f, zEnd);
			ScaleData frontScale = new ScaleData();
			frontScale.initWithScale(xPos, 0.0f, zStart, xPos, 0.0f, zStart - 0.25f);
			// Besides the centring shift, X ticks move a further half interval in X; interval 5
			// adds 2.5.
			backScale.fixVertexAddX(xaxisInterval / 2.0f + -halfXaxis, halfZaxis);
			frontScale.fixVertexAddX(xaxisInterval / 2.0f + -halfXaxis, halfZaxis);
			scaleDatas.add(backScale);
			scaleDatas.add(frontScale);
		}

		//Z軸目盛
		int zScaleCount = (zaxisMax - zaxisMin) / zaxisInterval + 1;
		// Z ticks follow the X pattern: a count that includes both ends, half of oneSideLength
		// added, and 0.25 units out past the left and right edges.
		float zHalfSide = oneSideLength / 2.0f;
		for(int i = 0; i < zScaleCount; i++)
		{
			float zPos = zaxisMin + zaxisInterval * i + zHalfSide;
			ScaleData leftScale = new ScaleData();
			leftScale.initWithScale(xStart, 0.0f, zPos, xStart - 0.25f, 0.0f, zPos);
			ScaleData rightScale = new ScaleData();
			rightScale.initWithScale(xEnd + 0.25f, 0.0f, zPos, xEnd, 0.0f, zPos);
			// Z ticks get half an interval taken off the Z shift instead of added.
			leftScale.fixVertexAddX(-halfXaxis, halfZaxis - zaxisInterval / 2.0f);
			rightScale.fixVertexAddX(-halfXaxis, halfZaxis - zaxisInterval / 2.0f);
			scaleDatas.add(leftScale);
			scaleDatas.add(rightScale);
		}
	}

	//軸表示値データ初期化
	public void initializeScaleValueData()
	{
		// Rebuilds all label quads from the three public text lists. Y labels stand at four
		// vertical corners of the frame; X labels sit at z offsets halfZaxis+2 and -halfZaxis-3,
		// and Z labels at x offsets -halfXaxis-2 and halfXaxis+3. Each label on the second side
		// gets a horizontally mirrored bitmap.
		float halfXaxis			= (xaxisMax - xaxisMin) / 2.0f;
		float halfZaxis			= (zaxisMax - zaxisMin) / 2.0f;
		float halfXaxisInterval	= xaxisInterval / 2.0f;
		float halfZaxisInterval	= zaxisInterval / 2.0f;

		scaleYaxisValueDatas.clear();

		//左右反転用
		android.graphics.Matrix matrix = new android.graphics.Matrix();
		// One horizontal flip shared by all mirrored labels; Bitmap.createBitmap with it returns a
		// new, mirrored bitmap.
		matrix.preScale(-1.0f, 1.0f);

		//Y軸
		for(Object o : scaleYaxisForText)
		{
			// An element that is not an Integer throws ClassCastException, and a null element
			// throws NullPointerException.
			int value = (Integer) o;

			ScaleValueData data0 = new ScaleValueData();
			ScaleValueData data1 = new ScaleValueData();
			ScaleValueData data2 = new ScaleValueData();
			ScaleValueData data3 = new ScaleValueData();

			data0.createVertex(GraphDefine.DirectionType.Zdirection);
			// Y labels sit at height value, so Y values are world heights with no scale factor,
			// unlike X and Z.
			data0.fixVertexTargetAddX(halfXaxis + 2.0f, value, halfZaxis + 2.0f);
			data0.textimage = makeTextBitmap(String.valueOf(value), false);

			data1.createVertex(GraphDefine.DirectionType.Zdirection);
			data1.fixVertexTargetAddX(-halfXaxis - 1.0f, value, halfZaxis + 2.0f);
			data1.textimage = makeTextBitmap(String.valueOf(value), false);

			data2.createVertex(GraphDefine.DirectionType.Zdirection);
			data2.fixVertexTargetAddX(halfXaxis + 2.0f, value, -halfZaxis - 3.0f);
			data2.textimage = makeTextBitmap(String.valueOf(value), true);
			// The two Y labels on the -halfZaxis side replace their bitmap with a horizontally
			// mirrored copy.
			data2.textimage = Bitmap.createBitmap(data2.textimage, 0, 0, data2.textimage.getWidth(), data2.textimage.getHeight(), matrix, true);

			data3.createVertex(GraphDefine.DirectionType.Zdirection);
			data3.fixVertexTargetAddX(-halfXaxis - 1.0f, value, -halfZaxis - 3.0f);
			data3.textimage = makeTextBitmap(String.valueOf(value), true);
			data3.textimage = Bitmap.createBitmap(data3.textimage, 0, 0, data3.textimage.getWidth(), data3.textimage.getHeight(), matrix, true);

			scaleYaxisValueDatas.add(data0);
			scaleYaxisValueDatas.add(data1);
			scaleYaxisValueDatas.add(data2);
			scaleYaxisValueDatas.add(data3);
		}

		//X軸
		int xTextSize = scaleXaxisForText.size();
		scaleXaxisValueDatas.clear();
		for(int i = 0; i < xTextSize; i++)
		{
			int value = (Integer) scaleXaxisForText.get(i);
			ScaleValueData data0 = new ScaleValueData();
			ScaleValueData data1 = new ScaleValueData();
			// value / scaleFactorValue[0] is integer division, so 2500 / 1000 gives 2 and labels
			// land on whole units; a factor of 0 throws ArithmeticException.
			float xPos = xaxisMin + value / scaleFactorValue[0] + halfXaxisInterval - halfXaxis;

			data0.createVertex(GraphDefine.DirectionType.Zdirection);
			data0.fixVertexTargetAddX(xPos, 0, halfZaxis + 2.0f);
			data0.textimage = makeTextBitmap(String.valueOf(value), false);

			data1.createVertex(GraphDefine.DirectionType.Zdirection);
			data1.fixVertexTargetAddX(xPos, 0, -halfZaxis - 3.0f);
			data1.textimage = makeTextBitmap(String.valueOf(value), true);
			data1.textimage = Bitmap.createBitmap(data1.textimage, 0, 0, data1.textimage.getWidth(), data1.textimage.getHeight(), matrix, true);

			scaleXaxisValueDatas.add(data0);
			scaleXaxisValueDatas.add(data1);
		}

		//Z軸
		int zTextSize = scaleZaxisForText.size();
		scaleZaxisValueDatas.clear();
		for(int i = 0; i < zTextSize; i++)
		{
			int value = (Integer) scaleZaxisForText.get(i);
			ScaleValueData data0 = new ScaleValueData();
			ScaleValueData data1 = new ScaleValueData();
			// Z labels count down from zaxisMax. zaxisMax 100, factor 10 and value 300 give 100 -
			// 30 = 70 before the half-interval and centring terms, so larger values sit at smaller
			// z.
			float zPos = zaxisMax - value / scaleFactorValue[1] + halfZaxisInterval - halfZaxis;

			// Z labels use Xdirection quads, while the X and Y labels use Zdirection.
			data0.createVertex(GraphDefine.DirectionType.Xdirection);
			data0.fixVertexTargetAddX(-halfXaxis - 2.0f, 0, zPos);
			data0.textimage = makeTextBitmap(String.valueOf(value), false);

			data1.createVertex(GraphDefine.DirectionType.Xdirection);
			data1.fixVertexTargetAddX(halfXaxis + 3.0f, 0, zPos);
			data1.textimage = makeTextBitmap(String.valueOf(value), true);
			data1.textimage = Bitmap.createBitmap(data1.textimage, 0, 0, data1.textimage.getWidth(), data1.textimage.getHeight(), matrix, true);

			scaleZaxisValueDatas.add(data0);
			scaleZaxisValueDatas.add(data1);
		}
	}

	//表示値倍率設定
	public void setScaleFactorValueXaxis(int xaxisValue, int zaxisValue)
	{
		// Sets both divisors read by initializeScaleValueData. Call this first, with non-zero
		// values whenever the X or Z text list has entries.
		scaleFactorValue[0] = xaxisValue;
		scaleFactorValue[1] = zaxisValue;
	}

	//Z軸位置変更
	public void editGraphDataZaxisEx(float value, int matrixIndex)
	{
		// Moves one map row to a new z, across every column of grid rows 2m, 2m+1 and 2m+2, where
		// m = matrixIndex. The middle row moves whole; the back row's top edge and the front row's
		// bottom edge follow, and their centres move half as far, so shared edges stay joined.
		// matrixIndex must be 0..zmatrixCount-1.
		int vertxsetsize	= xmatrixCount * 2 + 1;
		int backIndex		= matrixIndex * 2;
		int centerIndex		= backIndex + 1;
		int frontIndex		= backIndex + 2;

		for(int i = 0; i < vertxsetsize; i++)
		{
			GraphData backData		= GraphDataArray[backIndex][i];
			GraphData centerData	= GraphDataArray[centerIndex][i];
			GraphData frontData		= GraphDataArray[frontIndex][i];

			// The difference is taken per column from that cell's stored z. Stored 20 and new 30
			// give diff 10: the middle cells move by -10 in vertex z and the bridge centres by -5.
			float diff = value - centerData.zaxisValue;
			// Stored before any vertex moves, so a repeated call with the same value gives diff 0
			// and changes nothing.
			centerData.zaxisValue = value;

			backData.editVertexEx(GraphDefine.VertexPositionEx.TopSide, 0.0f, 0.0f, -diff);
			backData.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, 0.0f, -diff / 2.0f);
			centerData.editVertexEx(GraphDefine.VertexPositionEx.ALL, 0.0f, 0.0f, -diff);
			frontData.editVertexEx(GraphDefine.VertexPositionEx.BottomSide, 0.0f, 0.0f, -diff);
			frontData.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, 0.0f, -diff / 2.0f);

			// Normals follow the moved vertices, since the faces of all three rows changed shape.
			backData.createNormalVectorEx();
			centerData.createNormalVectorEx();
			frontData.createNormalVectorEx();

			GraphDataArray[backIndex][i]	= backData;
			GraphDataArray[centerIndex][i]	= centerData;
			GraphDataArray[frontIndex][i]	= frontData;
		}

		// Notified once, after every column has been changed.
		graphCallback.OnChanged();
	}

	//X軸位置変更
	public void editGraphDataXaxisEx(float value, int matrixIndex)
	{
		// The X counterpart: grid columns 2m, 2m+1 and 2m+2 across every row. The middle column
		// moves whole and the neighbouring sides follow, with +diff in vertex x. matrixIndex must
		// be 0..xmatrixCount-1.
		int vertzsetsize	= zmatrixCount * 2 + 1;
		int leftIndex		= matrixIndex * 2;
		int centerIndex		= leftIndex + 1;
		int rightIndex		= leftIndex + 2;

		for(int i = 0; i < vertzsetsize; i++)
		{
			GraphData leftData		= GraphDataArray[i][leftIndex];
			GraphData centerData	= GraphDataArray[i][centerIndex];
			GraphData rightData		= GraphDataArray[i][rightIndex];

			// Stored 10 and new 12 give diff 2: middle cells shift +2, the left column's right
			// side and the right column's left side shift +2, and their centres shift +1.
			float diff = value - centerData.xaxisValue;
			centerData.xaxisValue = value;

			leftData.editVertexEx(GraphDefine.VertexPositionEx.RightSide, diff, 0.0f, 0.0f);
			leftData.editVertexEx(GraphDefine.VertexPositionEx.Center, diff / 2.0f, 0.0f, 0.0f);
			centerData.editVertexEx(GraphDefine.VertexPositionEx.ALL, diff, 0.0f, 0.0f);
			rightData.editVertexEx(GraphDefine.VertexPositionEx.LeftSide, diff, 0.0f, 0.0f);
			rightData.editVertexEx(GraphDefine.VertexPositionEx.Center, diff / 2.0f, 0.0f, 0.0f);

			leftData.createNormalVectorEx();
			centerData.createNormalVectorEx();
			rightData.createNormalVectorEx();

			GraphDataArray[i][leftIndex]	= leftData;
			GraphDataArray[i][centerIndex]	= centerData;
			GraphDataArray[i][rightIndex]	= rightData;
		}

		graphCallback.OnChanged();
	}

	//Y軸(高さ)変更
	public void editGraphDataYaxisEx(int value, int matrixIndexX, int matrixIndexZ)
	{
		// Changes one map point's height and updates the 3×3 cell block around it, grid rows and
		// columns 2·index to 2·index+2. A corner vertex shared with the point moves by the full
		// diff. A bridge centre moves by diff divided by how many heights InitializeExGraph
		// averaged for it: half for two, a quarter for four. Rim bridges tied to this point alone
		// move whole.
		int xIndex = matrixIndexX * 2;
		int zIndex = matrixIndexZ * 2;

		// Same edge tests as InitializeExGraph, applied to map indices instead of a flat index.
		boolean xLastFlag	= (matrixIndexX == xmatrixCount - 1);
		boolean xFirstFlag	= (matrixIndexX == 0);
		boolean zLastFlag	= (matrixIndexZ == zmatrixCount - 1);
		boolean zFirstFlag	= (matrixIndexZ == 0);

		//周囲のデータ
		GraphData data0 = GraphDataArray[zIndex    ][xIndex    ];
		GraphData data1 = GraphDataArray[zIndex    ][xIndex + 1];
		GraphData data2 = GraphDataArray[zIndex    ][xIndex + 2];
		GraphData data3 = GraphDataArray[zIndex + 1][xIndex    ];
		GraphData data4 = GraphDataArray[zIndex + 1][xIndex + 1];
		GraphData data5 = GraphDataArray[zIndex + 1][xIndex + 2];
		GraphData data6 = GraphDataArray[zIndex + 2][xIndex    ];
		GraphData data7 = GraphDataArray[zIndex + 2][xIndex + 1];
		GraphData data8 = GraphDataArray[zIndex + 2][xIndex + 2];

		// Stored 4 and new 12 give diff 8, half 4 and quarter 2. A four-point centre of
		// (4+8+6+10)/4 = 7 becomes (12+8+6+10)/4 = 9, a rise of 2.
		float newValue	= value;
		float diff		= newValue - data4.yaxisValue;
		float half		= diff / 2.0f;
		float quarter	= diff / 4.0f;

		// First column, last row: the left, front-left and front bridges lie on the rim and depend
		// only on this point, so they move whole.
		if(xFirstFlag && zLastFlag)
		{
			data6.editVertexEx(GraphDefine.VertexPositionEx.ALL, 0.0f, diff, 0.0f);
			data3.editVertexEx(GraphDefine.VertexPositionEx.ALL, 0.0f, diff, 0.0f);
			data7.editVertexEx(GraphDefine.VertexPositionEx.ALL, 0.0f, diff, 0.0f);
			data0.editVertexEx(GraphDefine.VertexPositionEx.TopSide, 0.0f, diff, 0.0f);
			data0.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, half, 0.0f);
			data1.editVertexEx(GraphDefine.VertexPositionEx.TopSide, 0.0f, diff, 0.0f);
			data1.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, half, 0.0f);
			data2.editVertexEx(GraphDefine.VertexPositionEx.LeftTop, 0.0f, diff, 0.0f);
			data2.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, quarter, 0.0f);
			data5.editVertexEx(GraphDefine.VertexPositionEx.LeftSide, 0.0f, diff, 0.0f);
			data5.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, half, 0.0f);
			data8.editVertexEx(GraphDefine.VertexPositionEx.LeftSide, 0.0f, diff, 0.0f);
			data8.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, half, 0.0f);
		}

		// First column, first row: the back-left, back and left rim bridges move whole.
		if(xFirstFlag && zFirstFlag)
		{
			data0.editVertexEx(GraphDefine.VertexPositionEx.ALL, 0.0f, diff, 0.0f);
			data3.editVertexEx(GraphDefine.VertexPositionEx.ALL, 0.0f, diff, 0.0f);
			data1.editVertexEx(GraphDefine.VertexPositionEx.ALL, 0.0f, diff, 0.0f);
			data6.editVertexEx(GraphDefine.VertexPositionEx.BottomSide, 0.0f, diff, 0.0f);
			data6.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, half, 0.0f);
			data7.editVertexEx(GraphDefine.VertexPositionEx.BottomSide, 0.0f, diff, 0.0f);
			data7.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, half, 0.0f);
			data2.editVertexEx(GraphDefine.VertexPositionEx.LeftSide, 0.0f, diff, 0.0f);
			data2.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, half, 0.0f);
			data5.editVertexEx(GraphDefine.VertexPositionEx.LeftSide, 0.0f, diff, 0.0f);
			data5.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, half, 0.0f);
			data8.editVertexEx(GraphDefine.VertexPositionEx.LeftBottom, 0.0f, diff, 0.0f);
			data8.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, quarter, 0.0f);
		}

		// First column, middle rows: only the left bridge is a rim cell.
		if(xFirstFlag && zLastFlag == false && zFirstFlag == false)
		{
			data3.editVertexEx(GraphDefine.VertexPositionEx.ALL, 0.0f, diff, 0.0f);
			data0.editVertexEx(GraphDefine.VertexPositionEx.TopSide, 0.0f, diff, 0.0f);
			data0.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, half, 0.0f);
			data1.editVertexEx(GraphDefine.VertexPositionEx.TopSide, 0.0f, diff, 0.0f);
			data1.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, half, 0.0f);
			data2.editVertexEx(GraphDefine.VertexPositionEx.LeftTop, 0.0f, diff, 0.0f);
			data2.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, quarter, 0.0f);
			data5.editVertexEx(GraphDefine.VertexPositionEx.LeftSide, 0.0f, diff, 0.0f);
			data5.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, half, 0.0f);
			data6.editVertexEx(GraphDefine.VertexPositionEx.BottomSide, 0.0f, diff, 0.0f);
			data6.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, half, 0.0f);
			data7.editVertexEx(GraphDefine.VertexPositionEx.BottomSide, 0.0f, diff, 0.0f);
			data7.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, half, 0.0f);
			data8.editVertexEx(GraphDefine.VertexPositionEx.LeftBottom, 0.0f, diff, 0.0f);
			data8.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, quarter, 0.0f);
		}

		// Last column, last row: the right, front-right and front rim bridges move whole.
		if(xLastFlag && zLastFlag)
		{
			data8.editVertexEx(GraphDefine.VertexPositionEx.ALL, 0.0f, diff, 0.0f);
			data5.editVertexEx(GraphDefine.VertexPositionEx.ALL, 0.0f, diff, 0.0f);
			data7.editVertexEx(GraphDefine.VertexPositionEx.ALL, 0.0f, diff, 0.0f);
			data2.editVertexEx(GraphDefine.VertexPositionEx.TopSide, 0.0f, diff, 0.0f);
			data2.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, half, 0.0f);
			data1.editVertexEx(GraphDefine.VertexPositionEx.TopSide, 0.0f, diff, 0.0f);
			data1.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, half, 0.0f);
			data0.editVertexEx(GraphDefine.VertexPositionEx.RightTop, 0.0f, diff, 0.0f);
			data0.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, quarter, 0.0f);
			data3.editVertexEx(GraphDefine.VertexPositionEx.RightSide, 0.0f, diff, 0.0f);
			data3.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, half, 0.0f);
			data6.editVertexEx(GraphDefine.VertexPositionEx.RightSide, 0.0f, diff, 0.0f);
			data6.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, half, 0.0f);
		}

		// Last column, first row: the back, back-right and right rim bridges move whole.
		if(xLastFlag && zFirstFlag)
		{
			data2.editVertexEx(GraphDefine.VertexPositionEx.ALL, 0.0f, diff, 0.0f);
			data5.editVertexEx(GraphDefine.VertexPositionEx.ALL, 0.0f, diff, 0.0f);
			data1.editVertexEx(GraphDefine.VertexPositionEx.ALL, 0.0f, diff, 0.0f);
			data8.editVertexEx(GraphDefine.VertexPositionEx.BottomSide, 0.0f, diff, 0.0f);
			data8.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, half, 0.0f);
			data7.editVertexEx(GraphDefine.VertexPositionEx.BottomSide, 0.0f, diff, 0.0f);
			data7.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, half, 0.0f);
			data0.editVertexEx(GraphDefine.VertexPositionEx.RightSide, 0.0f, diff, 0.0f);
			data0.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, half, 0.0f);
			data3.editVertexEx(GraphDefine.VertexPositionEx.RightSide, 0.0f, diff, 0.0f);
			data3.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, half, 0.0f);
			data6.editVertexEx(GraphDefine.VertexPositionEx.RightBottom, 0.0f, diff, 0.0f);
			data6.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, quarter, 0.0f);
		}

		// Last column, middle rows: only the right bridge is a rim cell.
		if(xLastFlag && zLastFlag == false && zFirstFlag == false)
		{
			data5.editVertexEx(GraphDefine.VertexPositionEx.ALL, 0.0f, diff, 0.0f);
			data2.editVertexEx(GraphDefine.VertexPositionEx.TopSide, 0.0f, diff, 0.0f);
			data2.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, half, 0.0f);
			data1.editVertexEx(GraphDefine.VertexPositionEx.TopSide, 0.0f, diff, 0.0f);
			data1.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, half, 0.0f);
			data0.editVertexEx(GraphDefine.VertexPositionEx.RightTop, 0.0f, diff, 0.0f);
			data0.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, quarter, 0.0f);
			data3.editVertexEx(GraphDefine.VertexPositionEx.RightSide, 0.0f, diff, 0.0f);
			data3.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, half, 0.0f);
			data8.editVertexEx(GraphDefine.VertexPositionEx.BottomSide, 0.0f, diff, 0.0f);
			data8.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, half, 0.0f);
			data7.editVertexEx(GraphDefine.VertexPositionEx.BottomSide, 0.0f, diff, 0.0f);
			data7.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, half, 0.0f);
			data6.editVertexEx(GraphDefine.VertexPositionEx.RightBottom, 0.0f, diff, 0.0f);
			data6.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, quarter, 0.0f);
		}

		// Middle column, last row: only the front bridge is a rim cell.
		if(xFirstFlag == false && xLastFlag == false && zLastFlag)
		{
			data7.editVertexEx(GraphDefine.VertexPositionEx.ALL, 0.0f, diff, 0.0f);
			data6.editVertexEx(GraphDefine.VertexPositionEx.RightSide, 0.0f, diff, 0.0f);
			data6.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, half, 0.0f);
			data8.editVertexEx(GraphDefine.VertexPositionEx.LeftSide, 0.0f, diff, 0.0f);
			data8.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, half, 0.0f);
			data0.editVertexEx(GraphDefine.VertexPositionEx.RightTop, 0.0f, diff, 0.0f);
			data0.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, quarter, 0.0f);
			data3.editVertexEx(GraphDefine.VertexPositionEx.RightSide, 0.0f, diff, 0.0f);
			data3.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, half, 0.0f);
			data1.editVertexEx(GraphDefine.VertexPositionEx.TopSide, 0.0f, diff, 0.0f);
			data1.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, half, 0.0f);
			data2.editVertexEx(GraphDefine.VertexPositionEx.LeftTop, 0.0f, diff, 0.0f);
			data2.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, quarter, 0.0f);
			data5.editVertexEx(GraphDefine.VertexPositionEx.LeftSide, 0.0f, diff, 0.0f);
			data5.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, half, 0.0f);
		}

		// Middle column, first row: only the back bridge is a rim cell.
		if(xFirstFlag == false && xLastFlag == false && zFirstFlag)
		{
			data1.editVertexEx(GraphDefine.VertexPositionEx.ALL, 0.0f, diff, 0.0f);
			data0.editVertexEx(GraphDefine.VertexPositionEx.RightSide, 0.0f, diff, 0.0f);
			data0.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, half, 0.0f);
			data3.editVertexEx(GraphDefine.VertexPositionEx.RightSide, 0.0f, diff, 0.0f);
			data3.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, half, 0.0f);
			data2.editVertexEx(GraphDefine.VertexPositionEx.LeftSide, 0.0f, diff, 0.0f);
			data2.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, half, 0.0f);
			data5.editVertexEx(GraphDefine.VertexPositionEx.LeftSide, 0.0f, diff, 0.0f);
			data5.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, half, 0.0f);
			data6.editVertexEx(GraphDefine.VertexPositionEx.RightBottom, 0.0f, diff, 0.0f);
			data6.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, quarter, 0.0f);
			data7.editVertexEx(GraphDefine.VertexPositionEx.BottomSide, 0.0f, diff, 0.0f);
			data7.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, half, 0.0f);
			data8.editVertexEx(GraphDefine.VertexPositionEx.LeftBottom, 0.0f, diff, 0.0f);
			data8.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, quarter, 0.0f);
		}

		// Interior point: no rim cells, so only shared edges and centres move.
		if(xFirstFlag == false && xLastFlag == false && zLastFlag == false && zFirstFlag == false)
		{
			data0.editVertexEx(GraphDefine.VertexPositionEx.RightTop, 0.0f, diff, 0.0f);
			data0.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, quarter, 0.0f);
			data3.editVertexEx(GraphDefine.VertexPositionEx.RightSide, 0.0f, diff, 0.0f);
			data3.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, half, 0.0f);
			data1.editVertexEx(GraphDefine.VertexPositionEx.TopSide, 0.0f, diff, 0.0f);
			data1.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, half, 0.0f);
			data2.editVertexEx(GraphDefine.VertexPositionEx.LeftTop, 0.0f, diff, 0.0f);
			data2.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, quarter, 0.0f);
			data5.editVertexEx(GraphDefine.VertexPositionEx.LeftSide, 0.0f, diff, 0.0f);
			data5.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, half, 0.0f);
			data6.editVertexEx(GraphDefine.VertexPositionEx.RightBottom, 0.0f, diff, 0.0f);
			data6.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, quarter, 0.0f);
			data7.editVertexEx(GraphDefine.VertexPositionEx.BottomSide, 0.0f, diff, 0.0f);
			data7.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, half, 0.0f);
			data8.editVertexEx(GraphDefine.VertexPositionEx.LeftBottom, 0.0f, diff, 0.0f);
			data8.editVertexEx(GraphDefine.VertexPositionEx.Center, 0.0f, quarter, 0.0f);
		}

		// The stored height changes only after diff is taken, so the next edit measures from the
		// new height. The point's own cell is flat and moves whole.
		data4.yaxisValue = newValue;
		data4.editVertexEx(GraphDefine.VertexPositionEx.ALL, 0.0f, diff, 0.0f);

		// All nine normals are recomputed because every cell in the block may have changed slope.
		data0.createNormalVectorEx();
		data1.createNormalVectorEx();
		data2.createNormalVectorEx();
		data3.createNormalVectorEx();
		data4.createNormalVectorEx();
		data5.createNormalVectorEx();
		data6.createNormalVectorEx();
		data7.createNormalVectorEx();
		data8.createNormalVectorEx();

		// Notified after the cells change; the renderer starts no redraw here, and SetGraph picks
		// up the change on the next frame.
		graphCallback.OnChanged();
	}

	//UVバッファ作成
	private FloatBuffer makeUVBuffer()
	{
		// Six UV pairs for two triangles covering the whole texture, 12 floats or 48 bytes. v goes
		// from 1 to 0 across the quad, so bitmap row 0 maps to the v=0 edge.
		float uv[] = {
				0.0f, 1.0f,
				1.0f, 1.0f,
				0.0f, 0.0f,
				0.0f, 0.0f,
				1.0f, 1.0f,
				1.0f, 0.0f
		};
		return makeFloatBuffer(uv);
	}

	//テキスト画像作成
	private Bitmap makeTextBitmap(String text, boolean reverce)
	{
		new android.graphics.Matrix().preScale(-1.0f, 1.0f);

		// Draws the text white (colour int -1), anti-aliased at 16 px, into a 48×32 transparent
		// ARGB_8888 bitmap. Text wider than 48 px is clipped at the edges.
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setColor(-1);
		paint.setTextSize(16.0f);
		paint.getTextBounds(text, 0, text.length(), new Rect());

		//中央寄せ
		Paint.FontMetrics fontMetrics = paint.getFontMetrics();
		// Centring: x is half the width minus half the text width, and y is half the height minus
		// the mean of ascent (negative) and descent. Width 20, ascent -15 and descent 4 give x 14
		// and y 21.5.
		float textX = 24 - paint.measureText(text) / 2.0f;
		float textY = 16 - (fontMetrics.ascent + fontMetrics.descent) / 2.0f;

		Bitmap bitmap = Bitmap.createBitmap(48, 32, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// CLEAR mode makes every pixel fully transparent, which the label pass's alpha blending
		// depends on.
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		canvas.drawText(text, textX, textY, paint);
		canvas.scale(-1.0f, 1.0f, canvas.getWidth() / 2, canvas.getWidth() / 2);
		return bitmap;
	}

	//変更通知
	public interface GraphCallback {
		/**
		 * Called by the three edit methods after they have finished changing cells.
		 */
		void OnChanged();
	}

	/**
	 * Grid position of one setting cell, used only within this renderer.
	 */
	private class Coordinate{
		public int X;
		public int Z;
		
		/**
		 * Takes the row (Z) first and then the column (X), the reverse of the field order,
		 * matching new Coordinate(i, u) where i is the row.
		 */
		public Coordinate(int IndexZ, int IndexX)
		   {
			X = IndexX;
			Z = IndexZ;
		   }
		
	}
}
