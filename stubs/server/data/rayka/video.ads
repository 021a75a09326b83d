{"id":"v1","key":"k-v1","url":"{base}video.mp4"}
