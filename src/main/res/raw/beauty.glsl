precision mediump float;

varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;

// x, y: how much of the original is kept (1 = no smoothing); z, w: skin tone warmth
uniform vec4 params;
// added to every channel
uniform float brightness;
// two texels, in texture coordinates
uniform vec2 singleStepOffset;

void main()
{
    vec4 centre = texture2D(inputImageTexture, textureCoordinate);
    vec3 sum = centre.rgb;
    sum += texture2D(inputImageTexture, textureCoordinate + vec2(singleStepOffset.x, 0.0)).rgb;
    sum += texture2D(inputImageTexture, textureCoordinate - vec2(singleStepOffset.x, 0.0)).rgb;
    sum += texture2D(inputImageTexture, textureCoordinate + vec2(0.0, singleStepOffset.y)).rgb;
    sum += texture2D(inputImageTexture, textureCoordinate - vec2(0.0, singleStepOffset.y)).rgb;
    vec3 blurred = sum / 5.0;

    // smooth more where the picture is flat (skin), keep edges
    float edge = clamp(length(centre.rgb - blurred) * 4.0, 0.0, 1.0);
    float keep = mix(params.x, 1.0, edge);
    vec3 smoothed = mix(blurred, centre.rgb, keep * params.y);

    vec3 toned = smoothed + vec3(params.z, params.w * 0.5, 0.0) * 0.1;
    gl_FragColor = vec4(clamp(toned + vec3(brightness), 0.0, 1.0), centre.a);
}
