package fi.solnotec.math;

/**
 * A rotation matrix with 9 floats that have been packed into one array.
 * 
 *@see Vector3f2
 *
 */
public class Matrix3 {

	/**
	 * Row-major layout: elements[row * 3 + col]. This is a public field, and the array may be
	 * shared with whoever supplied it.
	 */
	public float[] elements = null;
	
	/**
	 * Mutable shared instance: writing into IDENTITY.elements changes it for every user.
	 */
	public static final Matrix3 IDENTITY = new Matrix3();

	public Matrix3() {
		elements = new float[9];
		elements[0] = elements[4] = elements[8] = 1f;
	}
	
	/**
	 * Keeps the given array without copying; later changes to either side are seen by both.
	 */
	public Matrix3( float[] elements ) {
		this.elements = elements;
	}

	public Matrix3( Quaternion2 rotation ) {
		elements = new float[9];
		setRotation( rotation );
	}

	/**
	 * Sets the matrix as to represent the rotation of the given quaternion. A null rotation resets it to identity.
	 */
	public void setRotation( Quaternion2 rotation ) {

		if ( rotation == null ) {
			// Resetting to identity requires all nine entries to be written, since the array may
			// hold an earlier rotation.
			elements[0] = elements[4] = elements[8] = 1f;
			elements[1] = elements[2] = elements[3] = elements[5] = elements[6] = elements[7] = 0f;
		}
		else {
			// Standard unit-quaternion to matrix conversion; the quaternion is assumed normalized.
			// For example, w = z = 0.7071 (90° about z) gives elements[1] = -1, elements[3] = 1
			// and elements[8] = 1.
			double x2 = rotation.x * rotation.x;
			double y2 = rotation.y * rotation.y;
			double z2 = rotation.z * rotation.z;

			// Precalculate components
			double xy = rotation.x * rotation.y;
			double xz = rotation.x * rotation.z;
			double yz = rotation.y * rotation.z;
			double wx = rotation.w * rotation.x;
			double wy = rotation.w * rotation.y;
			double wz = rotation.w * rotation.z;

			elements[0] = (float) ( 1 - 2 * ( y2 + z2 ) );
			elements[1] = (float) ( 2 * ( xy - wz ) );
			elements[2] = (float) ( 2 * ( xz + wy ) );

			elements[3] = (float) ( 2 * ( xy + wz ) );
			elements[4] = (float) ( 1 - 2 * ( x2 + z2 ) );
			elements[5] = (float) ( 2 * ( yz - wx ) );

			elements[6] = (float) ( 2 * ( xz - wy ) );
			elements[7] = (float) ( 2 * ( yz + wx ) );
			elements[8] = (float) ( 1 - 2 * ( x2 + y2 ) );
		}
	}
	
	/**
	 * Copies the given array into this rotation matrix.
	 */
	public void setElements( float[] newElements ) {
		// Only allocates when there is no backing array; otherwise it overwrites in place. The
		// source must hold at least 9 values.
		if ( elements == null ) elements = new float[9];
		System.arraycopy( newElements, 0, elements, 0, 9 );
	}
	
	/**
	 * Uses the given array to back this rotation matrix.
	 */
	public void useElements( float[] newElements ) {
		// Shares rather than copies; the caller's array becomes the live storage.
		elements = newElements;
	}
	
	@Override
	public String toString() {
		// Width 1 with 3 decimals, so 1 prints as " 1.000" (the space flag pads positives).
		return format( 1, 3 );
	}
	
	/**
	 * Formats values to have a minimum length of width characters, with the given number of decimal places.
	 * Values are separated with comma.
	 * 
	 * @param width Minimum length of each value 
	 * @param decimalPlaces Number of decimal places to print
	 * @return String representing this matrix using given formatting
	 */
	public String format( int width, int decimalPlaces ) {
		String format = "% "+width+"."+decimalPlaces+"f, " + "% "+width+"."+decimalPlaces+"f, " + "% "+width+"."+decimalPlaces+"f";
		// Each printed line takes elements 0,3,6 and so on, which are columns of the row-major
		// layout. The output shows the transpose of the storage order.
		String s = "( " + String.format( format, elements[0], elements[3], elements[6] );
		s += "\n  " + String.format( format, elements[1], elements[4], elements[7] );
		s += "\n  " + String.format( format, elements[2], elements[5], elements[8] ) + " )";
		return s;
	}
	
	/**
	 * Returns a vector containing values from the given column
	 */
	public Vector3f2 getColumn( int column ) {
		// Column index 0..2 selects elements c, c+3, c+6.
		return new Vector3f2( elements[column], elements[column + 3], elements[column + 6 ] );
	}
	
	/**
	 * Returns a vector containing values from the given row
	 */
	public Vector3f2 getRow( int row ) {
		// Row index 0..2 is scaled to the start offset 0, 3 or 6.
		row *= 3;
		return new Vector3f2( elements[row], elements[row + 1], elements[row + 2] );
	}
	
	/**
	 * Returns a transpose of the matrix.
	 * @return transposed matrix
	 */
	public Matrix3 transpose() {
		return new Matrix3( new float[] {
			this.elements[0], this.elements[3], this.elements[6],
			this.elements[1], this.elements[4], this.elements[7],
			this.elements[2], this.elements[5], this.elements[8]
		});
	}
	
	/**
	 * Cofactor expansion along the first row; 1 for any proper rotation.
	 */
	public float determinant(){
		return ( ( elements[0] ) * ( ( elements[4] ) * ( elements[8] ) - ( elements[5] ) * ( elements[7] ) )
				  - ( ( elements[1] ) * ( ( elements[3] ) * ( elements[8] ) - ( elements[5] ) * ( elements[6] ) ) )
				  + ( ( elements[2] ) * ( ( elements[3] ) * ( elements[7] ) - ( elements[4] ) * ( elements[6] ) ) ) );
	}
	
	public Vector3f2 firstColumn(){
		return new Vector3f2( elements[0], elements[3], elements[6] );
	}
	
	public Vector3f2 secondColumn(){
		return new Vector3f2( elements[1], elements[4], elements[7] );
	}
	
	public Vector3f2 thirdColumn(){
		return new Vector3f2( elements[2], elements[5], elements[8] );
	}
	
	/**
	 * Multiplies the given matrix with this one. Param is written as 'other' * 'this'.
	 * @return new matrix that is equivalent to matrix-matrix multiplication of param and this object
	 */
	public Matrix3 premultiply(Matrix3 other){
		// Result is other * this as a new matrix; neither operand is modified.
		return new Matrix3( new float[] {
			other.elements[0] * elements[0] + other.elements[1] * elements[3] + other.elements[2] * elements[6],
			other.elements[0] * elements[1] + other.elements[1] * elements[4] + other.elements[2] * elements[7],
			other.elements[0] * elements[2] + other.elements[1] * elements[5] + other.elements[2] * elements[8],
			
			other.elements[3] * elements[0] + other.elements[4] * elements[3] + other.elements[5] * elements[6],
			other.elements[3] * elements[1] + other.elements[4] * elements[4] + other.elements[5] * elements[7],
			other.elements[3] * elements[2] + other.elements[4] * elements[5] + other.elements[5] * elements[8],
			
			other.elements[6] * elements[0] + other.elements[7] * elements[3] + other.elements[8] * elements[6],
			other.elements[6] * elements[1] + other.elements[7] * elements[4] + other.elements[8] * elements[7],
			other.elements[6] * elements[2] + other.elements[7] * elements[5] + other.elements[8] * elements[8],
		}); 
	}

	/**
	 * @return row vector with first 3 elements representing x, y and z axes
	 */
	public Vector3f2 transformRow( Vector3f2 vector ) {

		// Treats the vector as a row vector: the result is v * M, which equals the transpose of M
		// applied to v.
		return new Vector3f2( new float[] {
			vector.x * elements[0] + vector.y * elements[3] + vector.z * elements[6],
			vector.x * elements[1] + vector.y * elements[4] + vector.z * elements[7],
			vector.x * elements[2] + vector.y * elements[5] + vector.z * elements[8]
		} );
	}
	
	/**
	 * Length 3 gives v * M; length 9 multiplies each of the three rows by M, giving A * M. Any
	 * other length returns null instead of throwing.
	 */
	public float[] transformRowArray( float[] vector ) {

		if ( vector.length == 3 ) {
			return new float[] {
				vector[0] * elements[0] + vector[1] * elements[3] + vector[2] * elements[6],
				vector[0] * elements[1] + vector[1] * elements[4] + vector[2] * elements[7],
				vector[0] * elements[2] + vector[1] * elements[5] + vector[2] * elements[8]
			};
		}
		else if ( vector.length == 9 ) {
			return new float[] {
				vector[0] * elements[0] + vector[1] * elements[3] + vector[2] * elements[6],
				vector[0] * elements[1] + vector[1] * elements[4] + vector[2] * elements[7],
				vector[0] * elements[2] + vector[1] * elements[5] + vector[2] * elements[8],

				vector[3] * elements[0] + vector[4] * elements[3] + vector[5] * elements[6],
				vector[3] * elements[1] + vector[4] * elements[4] + vector[5] * elements[7],
				vector[3] * elements[2] + vector[4] * elements[5] + vector[5] * elements[8],

				vector[6] * elements[0] + vector[7] * elements[3] + vector[8] * elements[6],
				vector[6] * elements[1] + vector[7] * elements[4] + vector[8] * elements[7],
				vector[6] * elements[2] + vector[7] * elements[5] + vector[8] * elements[8]
			};
		}
		else {
			return null;
		}
	}
	
	/**
	 * Multiplies this matrix with the given one. Param is written as 'this' * 'other'.
	 * @return new matrix that is equivalent to matrix-matrix multiplication of this object and param
	 */
	public Matrix3 multiply(Matrix3 other){
		// Result is this * other as a new matrix; neither operand is modified.
		return new Matrix3( new float[] {
			elements[0] * other.elements[0] + elements[1] * other.elements[3] + elements[2] * other.elements[6],
			elements[0] * other.elements[1] + elements[1] * other.elements[4] + elements[2] * other.elements[7],
			elements[0] * other.elements[2] + elements[1] * other.elements[5] + elements[2] * other.elements[8],
			
			elements[3] * other.elements[0] + elements[4] * other.elements[3] + elements[5] * other.elements[6],
			elements[3] * other.elements[1] + elements[4] * other.elements[4] + elements[5] * other.elements[7],
			elements[3] * other.elements[2] + elements[4] * other.elements[5] + elements[5] * other.elements[8],
			
			elements[6] * other.elements[0] + elements[7] * other.elements[3] + elements[8] * other.elements[6],
			elements[6] * other.elements[1] + elements[7] * other.elements[4] + elements[8] * other.elements[7],
			elements[6] * other.elements[2] + elements[7] * other.elements[5] + elements[8] * other.elements[8],
		}); 
	}
	
	/**
	 * Transforms the vector with this matrix. Param is written as 'this' * 'vector'.
	 * @return new vector whose coordinates are this matrix multiplied with given vector
	 */
	public Vector3f2 transform(Vector3f2 vector) {
		
		// Column-vector product M * v; for a rotation it rotates v, while transformRow applies the
		// inverse.
		return new Vector3f2( new float[] {
			elements[0] * vector.x + elements[1] * vector.y + elements[2] * vector.z,
			elements[3] * vector.x + elements[4] * vector.y + elements[5] * vector.z,
			elements[6] * vector.x + elements[7] * vector.y + elements[8] * vector.z
		} );
	}
	
	/**
	 * Multiplies this matrix with a 3-vector or a 3x3 matrix given as an array.
	 * @throws IllegalArgumentException if the array length is neither 3 nor 9
	 */
	public float[] transformArray(float[] vector) {
		
		// Length 3 gives M * v; length 9 gives M * A. Unlike transformRowArray, other lengths
		// throw.
		if ( vector.length == 3 ) {
			return new float[] {
				elements[0] * vector[0] + elements[1] * vector[1] + elements[2] * vector[2],
				elements[3] * vector[0] + elements[4] * vector[1] + elements[5] * vector[2],
				elements[6] * vector[0] + elements[7] * vector[1] + elements[8] * vector[2]
			};
		}
		else if ( vector.length == 9 ) {
			return new float[] {
				elements[0] * vector[0] + elements[1] * vector[3] + elements[2] * vector[6],
				elements[0] * vector[1] + elements[1] * vector[4] + elements[2] * vector[7],
				elements[0] * vector[2] + elements[1] * vector[5] + elements[2] * vector[8],

				elements[3] * vector[0] + elements[4] * vector[3] + elements[5] * vector[6],
				elements[3] * vector[1] + elements[4] * vector[4] + elements[5] * vector[7],
				elements[3] * vector[2] + elements[4] * vector[5] + elements[5] * vector[8],

				elements[6] * vector[0] + elements[7] * vector[3] + elements[8] * vector[6],
				elements[6] * vector[1] + elements[7] * vector[4] + elements[8] * vector[7],
				elements[6] * vector[2] + elements[7] * vector[5] + elements[8] * vector[8]
			};
		}
		else {
			throw new IllegalArgumentException("Expecting source vector length of 3 (vector) or 9 (3x3 matrix), but was given a vector of length "+vector.length);
		}
	}
	
	/**
	 * Transform this transform to represent matrix-matrix multiplication of param and this object's elements. Becomes a premultiplied
	 * version of this transform.
	 * @return pre-multiplied matrix that is equivalent to the multiplication of param and this object
	 */
	public Matrix3 preMultiplyInPlace(float[] other){
		
		// The first two result rows are buffered because they read elements that are written
		// afterwards.
		float e00 = other[0] * elements[0] + other[1] * elements[3] + other[2] * elements[6];
		float e01 = other[0] * elements[1] + other[1] * elements[4] + other[2] * elements[7];
		float e02 = other[0] * elements[2] + other[1] * elements[5] + other[2] * elements[8];
		
		float e10 = other[3] * elements[0] + other[4] * elements[3] + other[5] * elements[6];
		float e11 = other[3] * elements[1] + other[4] * elements[4] + other[5] * elements[7];
		float e12 = other[3] * elements[2] + other[4] * elements[5] + other[5] * elements[8];
		
		elements[6] = other[6] * elements[0] + other[7] * elements[3] + other[8] * elements[6];
		elements[7] = other[6] * elements[1] + other[7] * elements[4] + other[8] * elements[7];
		elements[8] = other[6] * elements[2] + other[7] * elements[5] + other[8] * elements[8];
		
		elements[0] = e00;
		elements[1] = e01;
		elements[2] = e02;
		
		elements[3] = e10;
		elements[4] = e11;
		elements[5] = e12;
		
		return this;
	}
	
	

	/**
	 * Transform this transform to represent matrix-matrix multiplication of this object's elements and param. Becomes a multiplied
	 * version of this transform.
	 * @return multiplied matrix that is equivalent to the multiplication of this object and param
	 */
	public Matrix3 multiplyInPlace(float[] other){
		
		// All nine products are computed into locals before any write. This allows other to be
		// this matrix's own array, since every input is read from the original values.
		float e00 = elements[0] * other[0] + elements[1] * other[3] + elements[2] * other[6];
		float e01 = elements[0] * other[1] + elements[1] * other[4] + elements[2] * other[7];
		float e02 = elements[0] * other[2] + elements[1] * other[5] + elements[2] * other[8];
		
		float e10 = elements[3] * other[0] + elements[4] * other[3] + elements[5] * other[6];
		float e11 = elements[3] * other[1] + elements[4] * other[4] + elements[5] * other[7];
		float e12 = elements[3] * other[2] + elements[4] * other[5] + elements[5] * other[8];
		
		float e20 = elements[6] * other[0] + elements[7] * other[3] + elements[8] * other[6];
		float e21 = elements[6] * other[1] + elements[7] * other[4] + elements[8] * other[7];
		float e22 = elements[6] * other[2] + elements[7] * other[5] + elements[8] * other[8];
		
		elements[0] = e00;
		elements[1] = e01;
		elements[2] = e02;
		
		elements[3] = e10;
		elements[4] = e11;
		elements[5] = e12;
		
		elements[6] = e20;
		elements[7] = e21;
		elements[8] = e22;
		
		return this;
	}
	
	
	/**
	 * Sets the product of two dim 9 arrays
	 */
	public Matrix3 setToProduct( float[] left, float[] right ) {
		// Aliasing is checked by reference so that writing the result does not overwrite an input
		// still being read. When both inputs are this array, the first branch handles it.
		Matrix3 m = this;
		if ( elements == left ) {
			m = multiplyInPlace( right );
		}
		else if ( elements == right ) {
			m = preMultiplyInPlace( left );
		}
		else {
			// Neither input is this array here, so results can be written directly.
			elements[0] = left[0] * right[0] + left[1] * right[3] + left[2] * right[6];
			elements[1] = left[0] * right[1] + left[1] * right[4] + left[2] * right[7];
			elements[2] = left[0] * right[2] + left[1] * right[5] + left[2] * right[8];
			
			elements[3] = left[3] * right[0] + left[4] * right[3] + left[5] * right[6];
			elements[4] = left[3] * right[1] + left[4] * right[4] + left[5] * right[7];
			elements[5] = left[3] * right[2] + left[4] * right[5] + left[5] * right[8];
			
			elements[6] = left[6] * right[0] + left[7] * right[3] + left[8] * right[6];
			elements[7] = left[6] * right[1] + left[7] * right[4] + left[8] * right[7];
			elements[8] = left[6] * right[2] + left[7] * right[5] + left[8] * right[8];
		}
		return m;
	}


}
