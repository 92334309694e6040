/*
 * Renders a textured unit sphere with OpenGL ES 2.0, oriented by three public rotation angles in
 * degrees. buildSphere fills direct vertex and texture-coordinate buffers. onSurfaceChanged sets
 * the viewport and projection, creates the program, uploads the bitmap if one is set and points
 * the attributes at those buffers, so setBitmap and buildSphere must run before it. Each
 * onDrawFrame builds a model matrix from the current angles, combines it with the projection in
 * getMvpMatrix and draws every vertex as part of a separate triangle.
 */
package com.privavex.app.test;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 球体渲染器
 */
public class SphereRenderer implements GLSurfaceView.Renderer {

    private Context context;

    // 总顶点数目
    private int vertexCount;

    // 顶点缓冲
    private FloatBuffer vertexBuffer;

    // 纹理坐标缓冲
    private FloatBuffer texCoordBuffer;

    // 纹理ID
    private int textureId;

    // 绑定引用
    private int program;
    private int positionLocation;
    private int texCoordLocation;
    private int mvpMatrixLocation;

    /**
     * Holds the frustum times a translation of -2 on Z and a scale of 4, all built in
     * onSurfaceChanged. It also places the sphere, as no separate view matrix is used.
     */
    private final float[] projectionMatrix = new float[16];

    // X轴旋转角度
    public float rotationX;
    // Y轴旋转角度
    public float rotationY;
    // Z轴旋转角度
    public float rotationZ;

    private Bitmap bitmap;

    //模型变换矩阵
    final float[] modelMatrix = new float[16];
    //结果矩阵
    final float[] resultMatrix = new float[16];

    public SphereRenderer(Context context) {
        this.context = context;
    }

    /**
     * Setup is done in onSurfaceChanged, which GLSurfaceView calls after this and again on each
     * resize, so the program and texture are created anew on every size change.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * 创建一个球
     */
    public void buildSphere() {
        // 求弧度
        int step = 36;
        // The grid has 36 bands by 36 segments and thetaStep is 10 degrees. The polar angle halves
        // it, so i from 0 to 36 spans 0 to 180 degrees while j spans a full 360.
        double row = (float) (step);
        double col = (float) (step);
        double thetaStep = 2 * Math.PI / col;
        double vStep = 1.0f / step;
        double uStep = 1.0f / step;

        // 球的顶点
        ArrayList<Float> ballVertices = new ArrayList<>();
        // 球的纹理
        ArrayList<Float> ballTextures = new ArrayList<>();

        for (int i = 0; i < row; i++) {
            for (int j = 0; j < col; j++) {
                // Texture coordinates follow the grid directly, u = j/36 and v = i/36, so the
                // bitmap covers the sphere edge to edge, e.g. i 18 and j 9 give u 0.25 and v 0.5.
                float u = (float) (j * uStep);
                float v = (float) (i * vStep);
                float u1 = (float) (j * uStep);
                float v1 = (float) ((i + 1) * vStep);
                float u2 = (float) ((j + 1) * uStep);
                float v2 = (float) ((i + 1) * vStep);
                float u3 = (float) ((j + 1) * uStep);
                float v3 = (float) (i * vStep);

                // 第一个三角形
                ballTextures.add(u);
                // Each quad gives two triangles: corners (i,j), (i+1,j), (i+1,j+1), then
                // (i+1,j+1), (i,j+1), (i,j). Positions are added below in the same order, so both
                // lists pair up index by index.
                ballTextures.add(v);

                ballTextures.add(u1);
                ballTextures.add(v1);

                ballTextures.add(u2);
                ballTextures.add(v2);

                // 第二个三角形
                ballTextures.add(u2);
                ballTextures.add(v2);

                ballTextures.add(u3);
                ballTextures.add(v3);

                ballTextures.add(u);
                ballTextures.add(v);

                // Each corner is a point on a radius-1 sphere with polar angle i*thetaStep/2 and
                // azimuth j*thetaStep, e.g. i 0 gives a sine of 0 and z of 1, the pole, for any j.
                float y = (float) (Math.sin((i * thetaStep) / 2) * Math.cos(j * thetaStep));
                float x = (float) (Math.sin((i * thetaStep) / 2) * Math.sin(j * thetaStep));
                float z = (float) (Math.cos((i * thetaStep) / 2));

                float y1 = (float) (Math.sin(((i + 1) * thetaStep) / 2) * Math.cos(j * thetaStep));
                float x1 = (float) (Math.sin(((i + 1) * thetaStep) / 2) * Math.sin(j * thetaStep));
                float z1 = (float) (Math.cos(((i + 1) * thetaStep) / 2));

                float y2 = (float) (Math.sin(((i + 1) * thetaStep) / 2) * Math.cos((j + 1) * thetaStep));
                float x2 = (float) (Math.sin(((i + 1) * thetaStep) / 2) * Math.sin((j + 1) * thetaStep));
                float z2 = (float) (Math.cos(((i + 1) * thetaStep) / 2));

                float y3 = (float) (Math.sin((i * thetaStep) / 2) * Math.cos((j + 1) * thetaStep));
                float x3 = (float) (Math.sin((i * thetaStep) / 2) * Math.sin((j + 1) * thetaStep));
                float z3 = (float) (Math.cos((i * thetaStep) / 2));

                // 第一个三角形
                ballVertices.add(y);
                // Stored in (y, z, x) order, so the polar cosine lands in the second component and
                // the poles lie on the GL Y axis.
                ballVertices.add(z);
                ballVertices.add(x);

                ballVertices.add(y1);
                ballVertices.add(z1);
                ballVertices.add(x1);

                ballVertices.add(y2);
                ballVertices.add(z2);
                ballVertices.add(x2);

                // 第二个三角形
                ballVertices.add(y2);
                ballVertices.add(z2);
                ballVertices.add(x2);

                ballVertices.add(y3);
                ballVertices.add(z3);
                ballVertices.add(x3);

                ballVertices.add(y);
                ballVertices.add(z);
                ballVertices.add(x);
            }
        }

        // 总顶点数目
        vertexCount = ballVertices.size() / 3;
        // 纹理坐标
        float[] textures = new float[vertexCount * 2];
        // 36*36 quads times 6 vertices gives 7776 vertices, which is 15552 texture floats and
        // 23328 position floats.
        for (int i = 0; i < textures.length; i++) {
            textures[i] = ballTextures.get(i);

        }

        // Direct buffer in native byte order at 4 bytes per float, which GLES reads as client
        // memory. The position is reset to 0 so the attribute pointer starts at the first float.
        ByteBuffer textureBuffer = ByteBuffer.allocateDirect(textures.length * 4);
        textureBuffer.order(ByteOrder.nativeOrder());
        texCoordBuffer = textureBuffer.asFloatBuffer();
        texCoordBuffer.put(textures);
        texCoordBuffer.position(0);

        // 顶点
        float[] vertices = new float[vertexCount * 3];
        for (int i = 0; i < vertices.length; i++) {
            vertices[i] = ballVertices.get(i);
        }
        ByteBuffer vertexByteBuffer = ByteBuffer.allocateDirect(vertices.length * 4);
        vertexByteBuffer.order(ByteOrder.nativeOrder());
        vertexBuffer = vertexByteBuffer.asFloatBuffer();
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // 设置视界大小
        GLES20.glViewport(0, 0, width, height);
        // 启动剔除测试
        GLES20.glEnable(GLES20.GL_CULL_FACE);

        // The aspect ratio widens the frustum horizontally, with the near plane at 1 and the far
        // plane at 20.
        float ratio = (float) width / height;

        // 设置透视矩阵
        Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, -1, 1, 1, 20);

        // 生成单元模型变换矩阵
        // 初始化成单元矩阵
        Matrix.setIdentityM(modelMatrix, 0);
        // Both start as identity, and getMvpMatrix resets modelMatrix again after every frame.
        Matrix.setIdentityM(resultMatrix, 0);
        // 透视矩阵往后移动2.0， 往屏幕内移动
        Matrix.translateM(projectionMatrix, 0, 0, 0, -2.0f);

        // translateM and scaleM post-multiply, so a vertex is scaled by 4 first and then moved 2
        // back. The sphere therefore has radius 4 around z = -2, and the eye at the origin sits
        // inside it.
        Matrix.scaleM(projectionMatrix, 0, 4f, 4f, 4f);

        // 加载着色器
        program = GlHelper.createProgram(context);

        // 使用指定程序
        GLES20.glUseProgram(program);

        // 顶点
        positionLocation = GLES20.glGetAttribLocation(program, "aPosition");
        // 透视投影图
        mvpMatrixLocation = GLES20.glGetUniformLocation(program, "uProjectMatrix");
        // 纹理
        texCoordLocation = GLES20.glGetAttribLocation(program, "aTextureCoord");

        // No texture is created while no bitmap is set or after it has been recycled. textureId
        // then keeps its earlier value, 0 at first, which binds the default texture.
        if (bitmap != null && !bitmap.isRecycled()) {
            // 载入位图
            textureId = GlHelper.loadTexture(context, bitmap);
        }

        // 准备顶点坐标数据
        GLES20.glVertexAttribPointer(positionLocation, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);
        // 准备纹理坐标数据
        GLES20.glVertexAttribPointer(texCoordLocation, 2, GLES20.GL_FLOAT, false, 0, texCoordBuffer);

        // These pointers refer to the buffers present now, so buffers made by a later buildSphere
        // are used only after the next surface change.
        GLES20.glEnableVertexAttribArray(positionLocation);
        GLES20.glEnableVertexAttribArray(texCoordLocation);
    }

    /**
     * The rotations go onto an identity matrix in X, Y, Z order with negated angles, so the model
     * matrix is Rx·Ry·Rz of the current totals and not an accumulation over frames.
     */
    @Override
    public void onDrawFrame(GL10 gl) {

        // 绕X轴旋转
        Matrix.rotateM(modelMatrix, 0, -rotationX, 1, 0, 0);
        // 绕Y轴旋转
        Matrix.rotateM(modelMatrix, 0, -rotationY, 0, 1, 0);
        // 绕Z轴旋转
        Matrix.rotateM(modelMatrix, 0, -rotationZ, 0, 0, 1);

        // White background, with colour and depth cleared every frame.
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
        GLES20.glClear(GLES20.GL_DEPTH_BUFFER_BIT | GLES20.GL_COLOR_BUFFER_BIT);

        // 激活纹理单元
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        // 绑定纹理ID
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);

        // Uploads projection times model. It is passed untransposed because android.opengl.Matrix
        // already stores matrices column-major.
        GLES20.glUniformMatrix4fv(mvpMatrixLocation, 1, false, getMvpMatrix(), 0);

        // Draws all vertexCount vertices as independent triangles, six per grid quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, 0, vertexCount);
    }

    /**
     * 获取投影矩阵与模型变换矩阵相乘后的结果矩阵
     */
    public float[] getMvpMatrix() {
        //将投影矩阵和模型变换矩阵相乘， 结果放入到结果矩阵
        Matrix.multiplyMM(resultMatrix, 0, projectionMatrix, 0, modelMatrix, 0);
        // 初始化变换矩阵
        Matrix.setIdentityM(modelMatrix, 0);
        // Resetting modelMatrix lets the next onDrawFrame rebuild the rotation from scratch;
        // without it each frame would rotate again on top of the last. The same resultMatrix array
        // is returned on every call and overwritten by the next.
        return resultMatrix;
    }

}
